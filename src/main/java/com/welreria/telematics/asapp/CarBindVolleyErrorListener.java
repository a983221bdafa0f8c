/*
 * Error callback for car bind network requests: it hides the loading indicator first, then lets
 * AppUtils.handleVolleyError report the failure for CarBindActivity.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

/**
 * 请求失败的回调函数
 */
class CarBindVolleyErrorListener implements Response.ErrorListener {
    final CarBindActivity activity;

    CarBindVolleyErrorListener(CarBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideLoading();
        AppUtils.handleVolleyError(error, activity);
    }
}
