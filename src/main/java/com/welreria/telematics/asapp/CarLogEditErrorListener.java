/*
 * Volley error callback for a car-log edit request. It passes the failure to
 * AppUtils.handleVolleyError with the edit screen as context and does not use the returned value.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

class CarLogEditErrorListener implements Response.ErrorListener{
final CarLogEditActivity activity;

CarLogEditErrorListener(CarLogEditActivity activity) {
	this.activity = activity;
}

	@Override
	public void onErrorResponse(VolleyError error) {
		AppUtils.handleVolleyError(error, activity);
	}

}
