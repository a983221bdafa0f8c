/*
 * Volley string-response callback for the vehicle edit screen; onResponse forwards the text to
 * handleString, which takes no action on it.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;

class CarBindInfoEditVehicleStringListener implements Response.Listener<String> {
    final CarBindInfoEditVechileActivity activity;

    CarBindInfoEditVehicleStringListener(CarBindInfoEditVechileActivity carBindInfoEditVechileActivity) {
        this.activity = carBindInfoEditVechileActivity;
    }

    @Override
    public void onResponse(String response) {
        handleString(response);
    }

    public void handleString(String response) {
        //do nothing
    }
}
