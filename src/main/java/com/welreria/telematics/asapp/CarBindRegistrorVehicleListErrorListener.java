/*
 * Volley error callback for loading the vehicle model list on the registration screen: it hides
 * the loading indicator and toasts a fixed failure text through the base context, without calling
 * the shared error handler.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.LogUtil;

//获取车型信息失败
class CarBindRegistrorVehicleListErrorListener implements Response.ErrorListener {
    final CarBindRigestorActivity activity;

    CarBindRegistrorVehicleListErrorListener(CarBindRigestorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideLoading();
        LogUtil.showShortToast(activity.getBaseContext(), "车型列表获取失败");
    }
}
