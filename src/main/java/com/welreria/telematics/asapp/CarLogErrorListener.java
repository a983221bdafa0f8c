/*
 * Volley error callback for CarLogActivity's requests. It hides the loading indicator, then passes
 * the error and activity to AppUtils.handleVolleyError.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

class CarLogErrorListener implements Response.ErrorListener {
  final CarLogActivity activity;

  CarLogErrorListener(CarLogActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    activity.hideLoading();
    AppUtils.handleVolleyError(volleyError, activity);
  }
}
