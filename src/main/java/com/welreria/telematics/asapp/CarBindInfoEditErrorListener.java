/*
 * Volley error callback for the car-bind-info edit upload: it hides the soft keyboard and the
 * loading indicator, then passes the error to the shared Volley error handler.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

//上传信息失败
class CarBindInfoEditErrorListener implements Response.ErrorListener {
    final CarBindInfoEditActivity activity;

    CarBindInfoEditErrorListener(CarBindInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.hideSoftInput(activity, activity.commitButton);
        activity.hideLoading();
        AppUtils.handleVolleyError(error, activity);
    }
}
