/*
 * Differs from InsuranceRemindErrorListener only in calling hide instead of dismiss on the
 * activity's loading dialog before handing the error to AppUtils.handleVolleyError.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

class InsuranceRemindHideErrorListener implements Response.ErrorListener {
    final InsuranceRemindActivity activity;

    InsuranceRemindHideErrorListener(InsuranceRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingDialog.hide();
        AppUtils.handleVolleyError(error, activity);
    }
}
