/*
 * Each focus change makes the view request focus again; when focus is gained, the activity's
 * setDefaultScale is called.
 */
package com.welreria.telematics.asapp;

import android.view.View;

//焦点监听
class ListHtmlDetailFocusListener implements View.OnFocusChangeListener {
	final ListHtmlDetailActivity activity;
	ListHtmlDetailFocusListener( ListHtmlDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onFocusChange( View v, boolean hasFocus) {
		v.requestFocus();
		if(hasFocus) {
			activity.setDefaultScale();
		}
	}
}
