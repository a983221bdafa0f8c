/*
 * Error callback for the province/city request. It hides the loading view, then reports the
 * failure through AppUtils.handleVolleyError.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

class ProvinceErrorListener implements Response.ErrorListener{
final CarLogEditActivity activity;

ProvinceErrorListener(CarLogEditActivity activity){
	this.activity = activity;
}
	@Override
	public void onErrorResponse(VolleyError error) {
		this.activity.hideLoading();
		AppUtils.handleVolleyError(error, this.activity);				
	}

}
