/*
 * Volley success callback for submitting a vehicle registration. With no error message, the
 * returned vehicle is stored in the session along with preferences for the bound flag, image URL,
 * model and verified flag. The vehicle bind screen is then opened with that vehicle, and this page
 * finishes. Token or login-elsewhere errors open the main screen on the logout tab and run the
 * shared redirect, and other errors are toasted. A null reply shows the server-connection error
 * string, unlike the edit listeners, which stay silent.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;

class CarBindRegistrorSuccessListener implements Response.Listener<VehicleInfo> {
    final CarBindRigestorActivity activity;

    CarBindRegistrorSuccessListener(CarBindRigestorActivity carBindRigestorActivity) {
        this.activity= carBindRigestorActivity;
    }

    @Override
    public void onResponse(VehicleInfo response) {
        handleVehicleInfo(response);
    }

    public void handleVehicleInfo(VehicleInfo info) {
     activity.hideLoading();
        if (info != null) {
            if (AppUtils.isEmptyOrNullString(info.getErrorMessage())) {
                UserSession.setVehicleInfo(activity, info);
                UserSession.saveUserStatic(activity);
                // The image URL, model and verified flag are copied exactly as returned, with no
                // check for missing values, and the verified flag is kept as the server's string.
                PreferenceHelper mPreferenceHelper = new PreferenceHelper(activity.getApplicationContext());
                mPreferenceHelper.putBoolean("hasBindCar", true);
                mPreferenceHelper.putString("carImagUrl", info.resourceUrl);
                mPreferenceHelper.putString("vehicleModel", info.vehicleModel);
                mPreferenceHelper.putString("hasVerified", info.hasVerfied);
                Intent intent = new Intent();
                Bundle bd = new Bundle();
                bd.putSerializable("info", info);
                intent.putExtra("bdl", bd);
                // The vehicle travels to CarBindVechileActivity under "info" inside a "bdl"
                // bundle, the same keys the edit listeners use for their results.
                intent.setClass(activity, CarBindVechileActivity.class);
                activity.startActivity(intent);
                // Finishing after starting the next screen removes the registration page, so going
                // back from the bind screen does not return to it.
                activity.finish();
                LogUtil.showShortToast(activity, activity.getString(R.string.commitOK));
            } else {
                if (info.errorMessage.equals("token error")
                        || ("login_other_place").equals(info.errorMessage)) {
                    Intent intent = new Intent();
                    Bundle bd = new Bundle();
                    bd.putInt("fragToShow", R.id.bt_loginOut);
                    intent.putExtra("bdl", bd);
                    intent.setClass(activity, MainActivityNew.class);
                    activity.startActivity(intent);
                    AppUtils.handleSessionErrorWithRedirect(activity, info.errorMessage, false);
                    activity.finish();
                } else {
                    LogUtil.showShortToast(activity, info.getErrorMessage());
                }
            }
        } else {
            LogUtil.showShortToast(activity, activity.getString(R.string.server_connetException));
        }
    }
}
