/*
 * Volley error callback for the car-bind-info screen: it hides the loading indicator first, then
 * passes the error to the shared Volley error handler.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

//连接失败
class CarBindInfoErrorListener implements Response.ErrorListener {
    final CarBindInfoActivity activity;

    CarBindInfoErrorListener(CarBindInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // hide the progress dialog
        activity.hideLoading();
        AppUtils.handleVolleyError(error,activity);
    }
}
