/*
 * Handles a failed vehicle-list request from the login fragment by dismissing its progress
 * indicator and then passing the Volley error and the fragment's activity to the shared error
 * handler.
 */
package com.welreria.telematics.asapp.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

class CarListErrorListener2 implements Response.ErrorListener {
    final LoginFragment fragment;

    CarListErrorListener2(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.dismissProgress();
        AppUtils.handleVolleyError(error, fragment.activity);
    }
}
