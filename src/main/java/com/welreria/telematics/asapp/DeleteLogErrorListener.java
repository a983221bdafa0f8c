/*
 * Error callback for deleting car logs. It hides the loading view, then passes the Volley error to
 * AppUtils.handleVolleyError with the log screen as context.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

class DeleteLogErrorListener implements Response.ErrorListener{
final CarLogActivity activity;

DeleteLogErrorListener(CarLogActivity activity) {
	this.activity = activity;
}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.hideLoading();
		AppUtils.handleVolleyError(error,activity);				
	}

}
