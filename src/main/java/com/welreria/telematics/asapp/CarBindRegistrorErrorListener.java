/*
 * Volley error callback for the vehicle registration screen: it hides the loading indicator, then
 * passes the error to the shared Volley error handler.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

//volley 连接失败
class CarBindRegistrorErrorListener implements Response.ErrorListener {
    final CarBindRigestorActivity activity;

    CarBindRegistrorErrorListener(CarBindRigestorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideLoading();
        AppUtils.handleVolleyError(error, activity);
    }
}
