/*
 * Handles the vehicle-info reply on CarBindActivity. With no error message, the vehicle is saved
 * to the session and the activity's requestCode picks the next step: 100 binds a new vehicle, 101
 * updates the current one, and any other code does neither. A verified vehicle also triggers a
 * maintenance sync. Session errors open the main screen at the logout entry and finish this
 * screen, and other errors are shown as a toast.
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

class CarBindVehicleInfoListener implements Response.Listener {
    final CarBindActivity activity;

    CarBindVehicleInfoListener(CarBindActivity activity) {
        this.activity = activity;
    }

    /**
     * On success hideLoading is not called here, so the indicator stays visible while
     * bindNewVehicle or updateVehicle runs. A null info changes nothing.
     */
    public void handleVehicleInfo(VehicleInfo info) {
        if (info != null) {
            if (TextUtils.isEmpty(info.errorMessage)) {
                UserSession.setVehicleInfo(activity, info);
                UserSession.saveUserStatic(activity);
                if (activity.requestCode == 100) {
                    activity.bindNewVehicle();
                } else if (activity.requestCode == 101) {
                    activity.updateVehicle();
                }
                // The flag must equal the exact text "true", so "TRUE" or null skips the sync.
                if ("true".equals(info.getHasVerfied())) {
                    activity.syncMaintenanceData();
                }
            } else {
                if(!"token error".equals(info.errorMessage) && !"login_other_place".equals(info.errorMessage)) {
                    activity.hideLoading();
                    LogUtil.showShortToast(activity, info.getErrorMessage());
                } else {
                    activity.hideLoading();
                    final Intent intent = new Intent(activity, MainActivityNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fragToShow", R.id.bt_loginOut);
                    intent.putExtra("bdl", bundle);
                    activity.startActivity(intent);
                    activity.finish();

                    AppUtils.handleSessionErrorWithRedirect(activity, info.errorMessage, false);
                }
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        handleVehicleInfo((VehicleInfo) response);
    }
}
