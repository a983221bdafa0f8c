/*
 * Sends a click on the back control to the city chooser's onBackPressed, so it runs the same code
 * as the system back key.
 */
package com.welreria.telematics.asapp;

import android.view.View;

class BackClickListener implements View.OnClickListener {
final CityChooseActivity activity;
	
	BackClickListener(final CityChooseActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View arg0) {
		activity.onBackPressed();
	}

}
