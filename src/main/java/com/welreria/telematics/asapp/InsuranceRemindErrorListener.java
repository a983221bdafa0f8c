/*
 * Volley error handler for InsuranceRemindActivity requests: it dismisses the loading dialog
 * first, then passes the error and the activity to AppUtils.handleVolleyError.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

class InsuranceRemindErrorListener implements Response.ErrorListener {
    final InsuranceRemindActivity activity;

    InsuranceRemindErrorListener( InsuranceRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingDialog.dismiss();
        AppUtils.handleVolleyError(error, activity);
    }
}
