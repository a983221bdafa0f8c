/*
 * Handles the reply to the insurance reminder save, with three outcomes once the loading dialog is
 * closed. An empty error message means success: the vehicle is returned and the page finishes. A
 * token or other-place login error sends the user to the main screen's logout entry. Any other
 * error is only shown as a toast.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.DebugConfig;
import com.welreria.telematics.asapp.util.LogUtil;

/**
 * Saves the insurance reminder's result: the returned vehicle goes back to the caller as "info"
 * in the "bdl" bundle, as VehicleResponseListener does for the yearly-inspection reminder.
 */
class InsuranceRemindVehicleListener implements Response.Listener<VehicleInfo> {

	final InsuranceRemindActivity activity;

	InsuranceRemindVehicleListener(InsuranceRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(VehicleInfo result) {
		// Dismissed before any other check, so even a null result leaves no dialog on screen.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		if (result == null) {
			return;
		}
		if (AppUtils.isEmptyOrNullString(result.getErrorMessage())) {
			DebugConfig.carDataChanged = true;
			activity.vehicleInfo = result;
			Intent data = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("info", activity.vehicleInfo);
			data.putExtra("bdl", b);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
			AppUtils.hideSoftInput(activity);
			LogUtil.showShortToast(activity.getBaseContext(), activity.getString(R.string.commitSuccess));
			return;
		}
		// Only these two exact messages count as session errors; the main screen is told which
		// entry to open through "fragToShow" in its "bdl" bundle.
		if ("token error".equals(result.errorMessage) || "login_other_place".equals(result.errorMessage)) {
			Intent intent = new Intent(activity, MainActivityNew.class);
			Bundle bundle = new Bundle();
			bundle.putInt("fragToShow", R.id.bt_loginOut);
			intent.putExtra("bdl", bundle);
			activity.startActivity(intent);
			AppUtils.handleSessionErrorWithRedirect(activity, result.errorMessage, false);
			activity.finish();
			return;
		}
		// The page stays open, so the user can submit again.
		LogUtil.showShortToast(activity.getBaseContext(), result.getErrorMessage());
	}
}
