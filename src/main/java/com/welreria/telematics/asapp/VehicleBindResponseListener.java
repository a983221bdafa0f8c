/*
 * Processes a vehicle bind reply for CarBindVechileActivity. A reply without an error counts as
 * bound only when isChecked is the string true or 1. In that case, the engine number, VIN and flag
 * are copied into the activity's vehicleInfo, the reply is saved to the session, and updateVehicle
 * runs. Otherwise a bind-failed toast appears. Session error strings redirect and open the logout
 * id, other errors toast, and a null reply shows server_connetException.
 */
package com.welreria.telematics.asapp;

import android.text.TextUtils;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;

class VehicleBindResponseListener implements Response.Listener {
  final CarBindVechileActivity activity;

  VehicleBindResponseListener(CarBindVechileActivity activity) {
    this.activity = activity;
  }

  public void handleBindResult(VehicleInfo vehicleInfo) {
    activity.hideLoading();
    if (vehicleInfo != null) {
      if (TextUtils.isEmpty(vehicleInfo.errorMessage)) {
        // Both textual forms bind; 0, false or a null isChecked fall to the failure toast, since
        // equals on the literal tolerates null.
        if ("true".equals(vehicleInfo.getIsChecked()) || "1".equals(vehicleInfo.getIsChecked())) {
          LogUtil.showShortToast(activity, "绑定车辆成功");
          activity.vehicleInfo.engineNo = vehicleInfo.getEngineNo();
          activity.vehicleInfo.vinNo = vehicleInfo.getVinNo();
          activity.vehicleInfo.isChecked = vehicleInfo.getIsChecked();
          // On the activity copy, hasVerfied is reset to false and source set to 1 whatever the
          // reply says.
          activity.vehicleInfo.hasVerfied = "false";
          activity.vehicleInfo.source = "1";
          //车辆来源未传，以默认值添加
          if (null == vehicleInfo.source) {
            vehicleInfo.source = "1";
          }
          // The session stores the reply object rather than the activity copy, which is why the
          // reply's source is defaulted just before.
          UserSession.setVehicleInfo(activity, vehicleInfo);
          UserSession.saveUserStatic(activity);
          activity.updateVehicle();
        } else {
          LogUtil.showShortToast(activity, "绑定不成功，请检查VIN码和发动机号是否正确");
        }
      } else {
        if ("token error".equals(vehicleInfo.errorMessage) || "login_other_place".equals(vehicleInfo.errorMessage)) {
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
    handleBindResult((VehicleInfo) response);
  }
}
