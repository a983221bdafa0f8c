/*
 * Error callback for the password reset request: it hides the loading indicator and lets
 * AppUtils.handleVolleyError report the Volley failure for RigestorActivity.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

/**
 * 密码重置请求的失败回调函数
 */
class ResetPasswordErrorListener implements Response.ErrorListener {
    final RigestorActivity activity;

    ResetPasswordErrorListener(RigestorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideLoading();
        AppUtils.handleVolleyError(error, activity);
    }
}
