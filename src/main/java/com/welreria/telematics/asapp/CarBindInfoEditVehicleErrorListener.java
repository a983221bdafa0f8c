/*
 * Volley error callback for the vehicle edit screen with the same two steps as
 * CarBindInfoEditVehicleErrorHandler: first hide the loading indicator, then hand the error to the
 * shared Volley error handler.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

class CarBindInfoEditVehicleErrorListener implements Response.ErrorListener {
    final CarBindInfoEditVechileActivity activity;

    CarBindInfoEditVehicleErrorListener(CarBindInfoEditVechileActivity carBindInfoEditVechileActivity) {
        this.activity = carBindInfoEditVechileActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // cancel the progress dialog upon failure
        activity.hideLoading();
        AppUtils.handleVolleyError(error, activity);
    }
}
