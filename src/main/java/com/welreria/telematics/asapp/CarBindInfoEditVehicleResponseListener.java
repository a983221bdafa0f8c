/*
 * Volley success callback for submitting a vehicle on the vehicle edit screen. With no error
 * message it marks car data changed, flags the activity's vehicleInfo and the session as verified,
 * and returns that vehicle to the caller with RESULT_OK. It then finishes and asks the activity to
 * sync maintenance data. Token or login-elsewhere errors go to the logout tab through the activity
 * and the shared session redirect, other messages are toasted, and a null reply only hides the
 * loading indicator.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.DebugConfig;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;

class CarBindInfoEditVehicleResponseListener implements Response.Listener<VehicleInfo> {
    final CarBindInfoEditVechileActivity activity;

    CarBindInfoEditVehicleResponseListener(CarBindInfoEditVechileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(VehicleInfo response) {
        handleVehicleInfo(response);
    }

    public void handleVehicleInfo(VehicleInfo info) {
        activity.hideLoading();

        if (info != null) {
            if (AppUtils.isEmptyOrNullString(info.getErrorMessage())) {
                DebugConfig.carDataChanged = true;
                Intent intent = new Intent();
                Bundle bd = new Bundle();
                // hasVerfied and source are set on the activity's copy before it goes into the
                // bundle, so the returned vehicle carries "true" and "1".
                activity.vehicleInfo.hasVerfied = "true";
                activity.vehicleInfo.source = "1";
                UserSession.setHasVerified(activity, true);
                UserSession.saveUserStatic(activity);
                bd.putSerializable("info", activity.vehicleInfo);
                intent.putExtra("bdl", bd);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                LogUtil.showShortToast(activity, "提交成功");
                // finish only schedules the page to close, so the activity can still run
                // syncMaintenanceData after it.
                activity.syncMaintenanceData();
            } else {
                // Only the exact strings "token error" and "login_other_place" take the session
                // path; every other non-empty message is shown as a toast.
                if (info.errorMessage.equals("token error")
                        || ("login_other_place").equals(info.errorMessage)) {
                    // Session errors go through the activity's own goToMainFragment with the logout
                    // tab id, then the shared redirect.
                    activity.goToMainFragment(R.id.bt_loginOut);
                    AppUtils.handleSessionErrorWithRedirect(activity, info.errorMessage, false);
                } else {
                    LogUtil.showShortToast(activity, info.getErrorMessage());
                }
            }
        }
    }
}
