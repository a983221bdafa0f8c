/*
 * Handles the server's reply to a vehicle bind request from CarBindActivity. Volley passes the
 * parsed reply to onResponse, which casts it to VehicleInfo and hands it to handleBindResult. An
 * empty error message counts as success: the vehicle is stored in the session and preferences,
 * then the main screen opens on the user tab and this screen closes. A token error or a login from
 * another place sends the main screen to the logout entry and lets AppUtils handle the redirect,
 * and any other message is shown as a toast.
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

/**
 * 绑定界面的响应
 */
class CarBindBindResponseListener implements Response.Listener {
    final CarBindActivity activity;

    CarBindBindResponseListener(CarBindActivity activity) {
        this.activity = activity;
    }

    /**
     * A null info only hides the loading indicator and shows nothing to the user.
     */
    public void handleBindResult(VehicleInfo info) {
        activity.hideLoading();
        if (info != null) {
            if (AppUtils.isEmptyOrNullString(info.getErrorMessage())) {// 提交成功
                Intent rslIntent = new Intent();
                Bundle rslBundle = new Bundle();
                rslBundle.putInt("fragToShow", R.id.tv_user);
                rslBundle.putSerializable("info", info);
                rslIntent.putExtra("bdl", rslBundle);
                // The session is updated and saved before MainActivityNew is started.
                UserSession.setVehicleInfo(activity, info);
                UserSession.saveUserStatic(activity);

                PreferenceHelper prefs = new PreferenceHelper(activity.getBaseContext());
                prefs.putBoolean("hasBindCar", true);
                prefs.putString("carImagUrl", info.resourceUrl);

                rslIntent.setClass(activity, MainActivityNew.class);
                activity.startActivity(rslIntent);

                activity.finish();
                LogUtil.showShortToast(activity, "提交成功");
            } else if (info.errorMessage.equals("token error") || "login_other_place".equals(info.errorMessage)) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("fragToShow", R.id.bt_loginOut);
                intent.putExtra("bdl", bundle);
                intent.setClass(activity, MainActivityNew.class);
                activity.startActivity(intent);

                AppUtils.handleSessionErrorWithRedirect(activity, info.errorMessage, false);
                activity.finish();
            } else {// 提交失败
                LogUtil.showShortToast(activity, info.getErrorMessage());
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        // The cast expects the request to parse into VehicleInfo; any other type throws
        // ClassCastException.
        handleBindResult((VehicleInfo) response);
    }
}
