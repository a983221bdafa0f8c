/*
 * Applies the server's answer to a car-log deletion. On success, each log in the list given at
 * construction is removed from the activity's logs and deletableLogs. Fees are then recalculated,
 * the adapter refreshed and the car-data flag raised. Edit mode ends if nothing is left to delete;
 * otherwise the total fee is shown. Session errors redirect to MainActivityNew's logout view and
 * close the screen, other errors are shown as toasts, and a null response shows a failure toast.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.DelResultInfo;
import com.welreria.telematics.asapp.entity.json.MaintenanceLogInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.DebugConfig;
import com.welreria.telematics.asapp.util.LogUtil;

import java.text.DecimalFormat;
import java.util.List;

class DeleteLogListener implements Response.Listener<DelResultInfo> {
	/**
	 * Holds the logs sent in this delete request until the answer comes back.
	 */
	private final List<MaintenanceLogInfo> list;
	final CarLogActivity activity;

	DeleteLogListener(final CarLogActivity activity, final List<MaintenanceLogInfo> list) {
		this.activity = activity;
		this.list = list;
	}

	public void onDeleteResult(DelResultInfo result) {

		activity.hideLoading();

		if (result != null) {
			if (AppUtils.isEmptyOrNullString(result.errorMessage)) {
				
				// 如果删除成功需要把已删除的日志在日志列表移除
				LogUtil.showShortToast(this.activity,"删除成功");
				
				for (MaintenanceLogInfo m : list) {
					// remove matches by equals and takes out the first equal entry; a log not
					// present in a list is skipped.
					this.activity.logs.remove(m); // 移除该条日志
					this.activity.deletableLogs.remove(m);// 从待删除列表移除
				}
				
				// Fees must be recalculated before totalFee is read below.
				this.activity.calculateFees();
				this.activity.logAdapter.notifyDataSetChanged();				
				
				// Sets the shared DebugConfig flag that each successful save or delete in these
				// listeners raises.
				DebugConfig.carDataChanged = true;
				
				// 待删除list为空则退出管理模式
				if (this.activity.deletableLogs == null || this.activity.deletableLogs.size() < 1) {
				  this.activity.exitEditMode();
					return;
				}
				
				// 显示总费用
				if (this.activity.totalFee < 0) {
				  this.activity.totalFeeText.setText("￥----");
					return;
				}
				
				// The pattern groups by thousands with two decimals, so 1234567.5 shows as
				// "￥1,234,567.50".
				this.activity.totalFeeText.setText("￥" + new DecimalFormat("###,###,###,##0.00").format(this.activity.totalFee));// 计算合计
				
				return;
			}

			if ("token error".equals(result.errorMessage)
					|| "login_other_place".equals(result.errorMessage)) {

				Intent intent = new Intent(this.activity,
						MainActivityNew.class);
				Bundle bundle = new Bundle();
				bundle.putInt("fragToShow", R.id.bt_loginOut);
				intent.putExtra("bdl", bundle);
				this.activity.startActivity(intent);

				AppUtils.handleSessionErrorWithRedirect(activity, result.errorMessage, false);
				this.activity.finish();
				return;
			}
			LogUtil.showShortToast(this.activity, result.errorMessage);

			return;
		}
		
		// Only a null response reaches this line; responses with error text return above.
		LogUtil.showShortToast(this.activity,"删除失败");
	}

	@Override
	public void onResponse(DelResultInfo response) {
		onDeleteResult(response);
	}

}
