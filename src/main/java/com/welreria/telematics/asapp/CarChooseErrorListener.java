/*
 * Volley error callback for CarChooseActivity that hides the activity's loading indicator and then
 * hands the error, with the activity, to AppUtils.handleVolleyError.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

class CarChooseErrorListener implements Response.ErrorListener {
  final CarChooseActivity activity;

  CarChooseErrorListener(CarChooseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    activity.hideLoading();
    AppUtils.handleVolleyError(volleyError, activity);
  }
}
