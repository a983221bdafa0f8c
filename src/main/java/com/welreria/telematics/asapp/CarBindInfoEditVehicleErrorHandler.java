/*
 * Volley error callback for the vehicle edit screen. It hides the loading indicator and then
 * passes the error to the shared Volley error handler, leaving the soft keyboard alone.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

class CarBindInfoEditVehicleErrorHandler implements Response.ErrorListener {
    final CarBindInfoEditVechileActivity activity;

    CarBindInfoEditVehicleErrorHandler(CarBindInfoEditVechileActivity carBindInfoEditVechileActivity) {
        this.activity = carBindInfoEditVechileActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // cancel the progress dialog upon failure
        activity.hideLoading();
        AppUtils.handleVolleyError(error, activity);
    }
}
