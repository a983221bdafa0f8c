/*
 * Once XML inflation finishes, inflates the shared tip layout into itself and keeps its two tip
 * views. Each show or hide call then leaves at most one tip visible. Every setter and show method
 * dereferences those two fields, so each works only after onFinishInflate. A container built in
 * code and never inflated has neither field set.
 */
package com.welreria.telematics.asapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;

/**
 * Holds a page's content and lays over it either the "nothing found" tip or the network error
 * tip. Both tips are clickable, so the page can retry.
 */
public class NetworkRefreshContainer extends FrameLayout {

	private View networkTip, nothingTip;

	public NetworkRefreshContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Attaching to this container adds the tips after the children declared in XML, so the
		// FrameLayout draws them on top of the content.
		LayoutInflater.from(getContext()).inflate(R.layout.view_refresh_tips, this);
		networkTip = findViewById(R.id.network_tip);
		nothingTip = findViewById(R.id.layout_rl_nothing_tip_container);
	}

	public void setNothingImg(int resId) {
		((ImageView) nothingTip.findViewById(R.id.nothing_img)).setImageResource(resId);
	}

	public void setNothingText(String text) {
		((TextView) nothingTip.findViewById(R.id.nothing_text)).setText(text);
	}

	public void setNothingTipClickListener(OnClickListener listener) {
		nothingTip.setOnClickListener(listener);
	}

	public void setNetworkTipClickListener(OnClickListener listener) {
		networkTip.setOnClickListener(listener);
	}

	public void showNothing() {
		networkTip.setVisibility(GONE);
		nothingTip.setVisibility(VISIBLE);
	}

	public void showNetworkError() {
		nothingTip.setVisibility(GONE);
		networkTip.setVisibility(VISIBLE);
	}

	public void hideTip() {
		networkTip.setVisibility(GONE);
		nothingTip.setVisibility(GONE);
	}
}
