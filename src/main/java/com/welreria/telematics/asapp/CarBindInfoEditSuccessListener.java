/*
 * Volley success callback for the car-bind-info edit upload. A non-null reply with no error
 * message marks car data as changed. If the plate number was edited, it also refreshes the
 * session's owner fields and clears the cached city preferences and the violation model file. It
 * then returns the edited vehicle to the caller with RESULT_OK and finishes. A token or
 * login-elsewhere error reopens the main screen on the logout tab and runs the shared session
 * redirect, other error messages are toasted, and a null reply only hides the loading indicator.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.BaseInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.AssetUtil.FileDeleter;
import com.welreria.telematics.asapp.util.DebugConfig;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;

// 上传信息成功
class CarBindInfoEditSuccessListener implements Response.Listener<BaseInfo> {
    final CarBindInfoEditActivity activity;

    CarBindInfoEditSuccessListener(CarBindInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseInfo response) {
        handleBaseInfo(response);
    }

    public void handleBaseInfo(BaseInfo info) {
        activity.hideLoading();
        if (info != null) {
            if (AppUtils.isEmptyOrNullString(info.getErrorMessage())) {
                DebugConfig.carDataChanged = true;
                // The plate comparison ignores case, so changing "ab123" to "AB123" counts as no
                // change and skips the session refresh and cache clearing; originalVehicleNo must
                // be non-null here.
                if (!activity.originalVehicleNo.equalsIgnoreCase(activity.vehicleInfo.vehicleNo)) {
                    UserSession.setVehicleNo(activity, activity.vehicleInfo.vehicleNo);
                    UserSession.setOwnerName(activity, activity.vehicleInfo.ownerName);
                    UserSession.setNickName(activity, activity.vehicleInfo.nickname);
                    UserSession.setSex(activity, activity.vehicleInfo.sex);
                    UserSession.saveUserStatic(activity);
                    // The city code, city name, ownership entries and the stored violation model
                    // file are cleared only when the plate changes, so a same-plate edit leaves
                    // them as they were.
                    PreferenceHelper mPreferenceHelper = new PreferenceHelper(activity.getApplicationContext());
                    mPreferenceHelper.putString("cityCode", "");
                    mPreferenceHelper.putString("cityName", "");
                    mPreferenceHelper.putString("ecarBelong", "");
                    FileDeleter.deleteFile("SaicAfterSale/violationModel/model.json");
                }
                // The edited vehicleInfo goes back under key "info" inside a bundle stored as
                // "bdl"; setResult must be called before finish for the caller to receive
                // RESULT_OK with this data.
                Intent intent = new Intent();
                Bundle bd = new Bundle();
                bd.putSerializable("info", activity.vehicleInfo);
                intent.putExtra("bdl", bd);
                activity.setResult(Activity.RESULT_OK, intent);
                AppUtils.hideSoftInput(activity, activity.commitButton);
                activity.finish();
                LogUtil.showShortToast(activity, "提交成功");
            } else {
                // Both session strings are compared literally, so any other text, including a
                // differently cased one, falls through to the plain toast.
                if (info.errorMessage.equals("token error")
                        || ("login_other_place").equals(info.errorMessage)) {
                    Intent intent = new Intent();
                    Bundle bd = new Bundle();
                    // Opening the main screen with fragToShow set to the logout button id, then
                    // finishing this page, leaves the user on the logout tab.
                    bd.putInt("fragToShow", R.id.bt_loginOut);
                    intent.putExtra("bdl", bd);
                    intent.setClass(activity, MainActivityNew.class);
                    activity.startActivity(intent);
                    AppUtils.handleSessionErrorWithRedirect(activity, info.errorMessage, false);
                    AppUtils.hideSoftInput(activity, activity.commitButton);
                    activity.finish();
                } else {
                    LogUtil.showShortToast(activity, info.getErrorMessage());
                }
            }
        }
    }


}
