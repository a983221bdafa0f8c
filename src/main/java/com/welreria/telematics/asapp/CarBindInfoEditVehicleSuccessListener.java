/*
 * Volley success callback for binding a vehicle by VIN and engine number on the vehicle edit
 * screen. A reply with no error message is accepted only when isChecked is "true" or "1". In that
 * case the engine number, VIN and check flag are copied into the activity's vehicleInfo, the
 * returned info is saved to the session as unverified, and the activity refreshes. Otherwise a
 * toast asks the user to recheck the VIN and engine number. Token or login-elsewhere errors open
 * the main screen on the logout tab and close this page, and other errors are toasted.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;

class CarBindInfoEditVehicleSuccessListener implements Response.Listener<VehicleInfo> {
    final CarBindInfoEditVechileActivity activity;

    CarBindInfoEditVehicleSuccessListener(CarBindInfoEditVechileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(VehicleInfo response) {
        handleVehicleInfo(response);
    }

    public void handleVehicleInfo(VehicleInfo info) {
        activity.hideLoading();

        if (info != null) {
            if (TextUtils.isEmpty(info.errorMessage)) {
                // Both string forms count as bound; for example "false", "0" or a null isChecked
                // all lead to the recheck toast.
                if ("true".equals(info.getIsChecked()) || "1".equals(info.getIsChecked())) {
                    activity.vehicleInfo.engineNo = info.getEngineNo();
                    activity.vehicleInfo.vinNo = info.getVinNo();
                    activity.vehicleInfo.isChecked = info.getIsChecked();
                    activity.vehicleInfo.hasVerfied = "false";
                    activity.vehicleInfo.source = "1";
                    // The session copy gets source "1" only when the server left it null, while
                    // the activity's copy is always set to "1" just above.
                    if (info.source == null) {
                        info.source = "1";
                    }
                    // The server's object, not the activity's vehicleInfo, is the one stored in
                    // the session.
                    UserSession.setVehicleInfo(activity, info);

                    UserSession.setHasVerified(activity, false);
                    UserSession.saveUserStatic(activity);
                    LogUtil.showShortToast(activity, "绑定车辆成功");
                    // On success the page stays open and refreshes; only the session-error branch
                    // below finishes it.
                    activity.updateVehicleInfo();
                } else {
                    LogUtil.showShortToast(activity, "绑定不成功，请检查VIN码和发动机号是否正确");
                }
            } else {
                if ("token error".equals(info.errorMessage)
                        || ("login_other_place").equals(info.errorMessage)) {
                    Intent intent = new Intent(activity, MainActivityNew.class);
                    Bundle bd = new Bundle();
                    bd.putInt("fragToShow", R.id.bt_loginOut);
                    intent.putExtra("bdl", bd);
                    activity.startActivity(intent);

                    AppUtils.handleSessionErrorWithRedirect(activity, info.errorMessage, false);
                    activity.finish();
                } else {
                    LogUtil.showShortToast(activity, info.getErrorMessage());
                }
            }
        }
    }
}
