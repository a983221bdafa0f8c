/*
 * Error callback for the vehicle model cascade request: it only prints the Volley error to system
 * output and leaves the screen and the loading state untouched.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.LogUtil;

/**
 * 车型二级联动返回的异常
 */
class CarBindModelErrorListener implements Response.ErrorListener {
    final CarBindActivity activity;

    CarBindModelErrorListener(CarBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.printToSystemOut("车型二级联动异常：" + error);
    }
}
