/*
 * Error callback for submitting a car log. It hides the loading view, then shows a generic failure
 * toast only when AppUtils.handleVolleyError returns false.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

class SubmitErrorListener implements Response.ErrorListener{
final CarLogEditActivity activity;

	SubmitErrorListener(final CarLogEditActivity activity){
		this.activity = activity;
		
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		activity.hideLoading();
		if(!AppUtils.handleVolleyError(error,activity)){
			LogUtil.showShortToast(activity, "提交失败");
		}			
	}

}
