/*
 * Volley error callback for CarBindVechileActivity's bind request path that hides the loading
 * indicator and forwards the error with the activity to AppUtils.handleVolleyError.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

class VehicleBindErrorListener implements Response.ErrorListener {
  final CarBindVechileActivity activity;

  VehicleBindErrorListener(CarBindVechileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    activity.hideLoading();
    AppUtils.handleVolleyError(volleyError, activity);
  }
}
