package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

/**
 * Fails a province or city list request: hides the list's loading dialog, then lets AppUtils
 * report the Volley error.
 */
class CityListErrorListener implements Response.ErrorListener {
    final CarYearlyRemindActivity activity;

    CityListErrorListener(CarYearlyRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.pageLoadingDialog != null && activity.pageLoadingDialog.isShowing()) {
            activity.pageLoadingDialog.hide();
        }
        AppUtils.handleVolleyError(error, activity);
    }
}
