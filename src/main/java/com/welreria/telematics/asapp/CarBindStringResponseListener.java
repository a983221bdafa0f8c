/*
 * Casts a string response from Volley and passes it to handleString, whose body is empty, so the
 * response has no effect.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;

class CarBindStringResponseListener implements Response.Listener {
    final CarBindActivity activity;

    CarBindStringResponseListener(CarBindActivity activity) {
        this.activity = activity;
    }

    public void handleString(String rslStr) {
    }

    @Override
    public void onResponse(Object response) {
        handleString((String) response);
    }
}
