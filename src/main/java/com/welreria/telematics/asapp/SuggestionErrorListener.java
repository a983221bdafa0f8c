/*
 * Error callback for submitting feedback: it hides the loading indicator and lets
 * AppUtils.handleVolleyError report the Volley failure for SuggestionActivity.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

/**
 * 提交意见反馈失败的回调函数
 */
class SuggestionErrorListener implements Response.ErrorListener {
    final SuggestionActivity activity;

    SuggestionErrorListener(SuggestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideLoading();
        AppUtils.handleVolleyError(error, activity);
    }

}
