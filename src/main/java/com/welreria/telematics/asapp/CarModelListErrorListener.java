/*
 * Handles a failed car model list request by closing CarBindActivity's loading indicator and
 * showing a short toast on the activity's base context.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.LogUtil;

class CarModelListErrorListener implements Response.ErrorListener {
    final CarBindActivity activity;

    CarModelListErrorListener(CarBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideLoading();
        LogUtil.showShortToast(activity.getBaseContext(), "车型列表获取失败");
    }
}
