/*
 * Handles the reply to a vehicle submission from CarBindVechileActivity. A reply with no error
 * message calls goToUserInfo, shows a success toast and then calls synchronizeMaintenance. Session
 * error strings redirect and open the logout id, other errors become toasts, and a null reply
 * shows the server_connetException string.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

class VehicleSubmitResponseListener implements Response.Listener {
  final CarBindVechileActivity activity;

  VehicleSubmitResponseListener(CarBindVechileActivity activity) {
    this.activity = activity;
  }

  public void handleSubmitResult(VehicleInfo vehicleInfo) {
    activity.hideLoading();
    if (vehicleInfo != null) {
      if (AppUtils.isEmptyOrNullString(vehicleInfo.getErrorMessage())) {
        // goToUserInfo is called before synchronizeMaintenance, so the sync starts after
        // navigation has been requested.
        activity.goToUserInfo();
        LogUtil.showShortToast(activity, "提交成功");
        activity.synchronizeMaintenance();
      } else {
        if (vehicleInfo.errorMessage.equals("token error") || "login_other_place".equals(vehicleInfo.errorMessage)) {
          AppUtils.handleSessionErrorWithRedirect(activity, vehicleInfo.errorMessage, false);
          activity.navigateToMain(R.id.bt_loginOut);
        } else {
          LogUtil.showShortToast(activity, vehicleInfo.getErrorMessage());
        }
      }
    } else {
      LogUtil.showShortToast(activity, activity.getString(R.string.server_connetException));
    }
  }

  @Override
  public void onResponse(Object response) {
    handleSubmitResult((VehicleInfo) response);
  }
}
