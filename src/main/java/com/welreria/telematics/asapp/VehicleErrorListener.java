/*
 * Volley error callback for CarBindVechileActivity that only passes the error and activity to
 * AppUtils.handleVolleyError; it does not call hideLoading.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

class VehicleErrorListener implements Response.ErrorListener {
  final CarBindVechileActivity activity;

  VehicleErrorListener(CarBindVechileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    AppUtils.handleVolleyError(volleyError, activity);
  }
}
