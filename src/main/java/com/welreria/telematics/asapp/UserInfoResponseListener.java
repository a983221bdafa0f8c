/*
 * Handles the reply to CarBindUserInfoActivity's profile submission. The reply is checked only for
 * an error message. On success, the activity's own values go into UserSession, are saved, and the
 * main screen opens at R.id.tv_user with a success toast. Session error strings redirect and open
 * the logout id, other messages become toasts, and a null reply only hides the loading indicator.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;

/**
 * 完善资料
 */
class UserInfoResponseListener implements Response.Listener {
  final CarBindUserInfoActivity activity;

  UserInfoResponseListener(CarBindUserInfoActivity activity) {
    this.activity = activity;
  }

  public void handleUserInfo(VehicleInfo vehicleInfo) {
    activity.hideLoading();
    if (vehicleInfo != null) {
      if (AppUtils.isEmptyOrNullString(vehicleInfo.getErrorMessage())) {
        // Values are copied from the activity's vehicleInfo, not from the reply; saveUserStatic
        // follows all four setters so the saved state includes them.
        UserSession.setVehicleNo(activity, activity.vehicleInfo.vehicleNo);
        UserSession.setOwnerName(activity, activity.vehicleInfo.ownerName);
        UserSession.setNickName(activity, activity.vehicleInfo.nickname);
        UserSession.setSex(activity, activity.vehicleInfo.sex);
        UserSession.saveUserStatic(activity);
        activity.navigateToMain(R.id.tv_user);
        LogUtil.showShortToast(activity, "提交成功");
      } else {
        if (vehicleInfo.errorMessage.equals("token error") || "login_other_place".equals(vehicleInfo.errorMessage)) {
          AppUtils.handleSessionErrorWithRedirect(activity, vehicleInfo.errorMessage, false);
          activity.navigateToMain(R.id.bt_loginOut);
        } else {
          LogUtil.showShortToast(activity, vehicleInfo.getErrorMessage());
        }
      }
    }
  }

  @Override
  public void onResponse(Object response) {
    handleUserInfo((VehicleInfo) response);
  }
}
