/*
 * Single-method callback for handing a clicked View to a handler.
 */
package com.welreria.telematics.asapp.view;

import android.view.View;

public interface ViewClickCallback {
	public void onViewClick(View v);
}
