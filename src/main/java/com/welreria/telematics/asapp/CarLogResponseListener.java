/*
 * Applies the maintenance log reply to CarLogActivity. handleLogList replaces the activity's logs,
 * rebuilds the deletable subset, gives the adapter the list that matches editMode, and shows the
 * fee total. The placeholder ￥---- appears instead when there are no logs or the total is
 * negative. The strings token error and login_other_place lead to a session redirect; other errors
 * and a null reply become toasts.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.MaintenanceLogList;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

class CarLogResponseListener implements Response.Listener {
  final CarLogActivity activity;

  CarLogResponseListener(CarLogActivity activity) {
    this.activity = activity;
  }

  public void handleLogList(MaintenanceLogList list) {
    activity.hideLoading();
    if (list != null) {
      if (AppUtils.isEmptyOrNullString(list.errorMessagge)) {
        // A missing list is replaced by an empty one, so the size check and the adapter never
        // receive null.
        activity.logs = list.maintenanceList;
        if (activity.logs == null) {
          activity.logs = new ArrayList<>();
        }
        // The deletable logs (those not made by the server) follow the loaded list.
        activity.collectDeletableLogs();
        // The adapter's list is chosen from editMode as it stands when this reply arrives.
        if (activity.editMode) {
          activity.logAdapter.setLogs(activity.deletableLogs);
        } else {
          activity.logAdapter.setLogs(activity.logs);
        }
        if (activity.editMode && activity.isNoneMarkedForDelete()) {//没有选择要删除的项目时退出删除模式
          activity.exitEditMode();
        }
        if (activity.logs == null || activity.logs.size() == 0) {
          activity.totalFeeText.setText("￥----");
          LogUtil.showShortToast(activity.getBaseContext(), activity.getString(R.string.carLogNull));
        } else {
          // calculateFees fills totalFee; a negative result is shown with the same placeholder as
          // an empty list.
          activity.calculateFees();
          if (activity.totalFee < 0) {
            activity.totalFeeText.setText("￥----");
          } else {
            LogUtil.logErrorWithTag("", "allmaintainFee:" + activity.totalFee);
            // The pattern groups thousands with commas and keeps two decimals: 1234567.5 becomes
            // 1,234,567.50 and 0.456 becomes 0.46.
            activity.totalFeeText.setText("￥" + new DecimalFormat("###,###,###,##0.00").format(activity.totalFee));
            LogUtil.logErrorWithTag("", "结果:" + new DecimalFormat("###,###,###,##0.00").format(activity.totalFee));
          }
        }
      } else {
        if ("token error".equals(list.errorMessagge) || "login_other_place".equals(list.errorMessagge)) {
          AppUtils.handleSessionErrorWithRedirect(activity, list.errorMessagge, false);
        } else {
          LogUtil.showShortToast(activity, list.getErrorMessagge());
        }
      }
    } else {
      LogUtil.showShortToast(activity, activity.getString(R.string.server_connetException));
    }
  }

  @Override
  public void onResponse(Object response) {
    handleLogList((MaintenanceLogList) response);
  }
}
