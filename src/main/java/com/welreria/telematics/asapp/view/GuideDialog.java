package com.welreria.telematics.asapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.welreria.telematics.asapp.R;

/**
 * The scan page's first-run guide, full screen; a tap anywhere closes it.
 */
public class GuideDialog extends Dialog implements View.OnClickListener {

	public GuideDialog(Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setContentView(R.layout.dialog_guide);
		findViewById(R.id.guide_root).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
