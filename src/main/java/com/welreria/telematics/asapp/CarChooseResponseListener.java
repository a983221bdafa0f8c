/*
 * Handles the server reply after a vehicle is picked in CarChooseActivity. onResponse casts the
 * Volley result to VehicleInfo, and handleChooseResult branches on its error message. With none,
 * the vehicle goes into the user session and preferences, and the main screen opens with
 * R.id.tv_user. A session error redirects and opens R.id.bt_loginOut, and any other message
 * becomes a toast.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;

class CarChooseResponseListener implements Response.Listener {
  final CarChooseActivity activity;

  CarChooseResponseListener(CarChooseActivity activity) {
    this.activity = activity;
  }

  public void handleChooseResult(VehicleInfo vehicleInfo) {
    activity.hideLoading();
    // A null reply gives no toast and no navigation; the loading indicator is the only thing that
    // changes.
    if (vehicleInfo != null) {
      if (AppUtils.isEmptyOrNullString(vehicleInfo.getErrorMessage())) {
        //更新VehicleInfo里面的车辆信息
        UserSession.setVehicleInfo(activity, vehicleInfo);
        UserSession.saveUserStatic(activity);
        // The four preference keys are filled from the reply's own fields, so they describe the
        // vehicle just chosen.
        PreferenceHelper preferenceHelper = new PreferenceHelper(activity.getApplicationContext());
        preferenceHelper.putBoolean("hasBindCar", true);
        preferenceHelper.putString("carImagUrl", vehicleInfo.resourceUrl);
        preferenceHelper.putString("vehicleModel", vehicleInfo.vehicleModel);
        preferenceHelper.putString("hasVerified", vehicleInfo.hasVerfied);
        activity.openMainWithFragment(R.id.tv_user);
      } else {
        // Only the exact strings token error and login_other_place count as session failures; the
        // redirect is made with false before the main screen opens at the logout id.
        if (vehicleInfo.errorMessage.equals("token error") || "login_other_place".equals(vehicleInfo.errorMessage)) {
          AppUtils.handleSessionErrorWithRedirect(activity, vehicleInfo.errorMessage, false);
          activity.openMainWithFragment(R.id.bt_loginOut);
        } else {
          LogUtil.showShortToast(activity, vehicleInfo.getErrorMessage());
        }
      }
    }
  }

  @Override
  public void onResponse(Object response) {
    handleChooseResult((VehicleInfo) response);
  }
}
