/*
 * Opens InsuranceRemindActivity from the message list for a user with a bound car. Under the extra
 * "bdl" it passes the session VehicleInfo as "info" and "isFromMessage" set to true. If the
 * vehicle has an insurance date, it also adds "hideMsg" holding that date one year later. Without
 * a bound car, only a toast is shown. The steps match the yearly inspection listener, except that
 * one year is added instead of two.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

//车辆保险预约
class InsuranceRemindClickListener implements View.OnClickListener {
	final MessageInfoListActivity activity;

	InsuranceRemindClickListener( MessageInfoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick( View v) {
		if(!UserSession.isHasBindCar(activity)) {
			LogUtil.showShortToast(activity, activity.getString(R.string.message_order_insurance_add_car));
		} else {
			Intent intent = new Intent(activity, InsuranceRemindActivity.class);
			VehicleInfo vehicleInfo = UserSession.getVehicleInfo(activity);
			Bundle bdl = new Bundle();
			bdl.putSerializable("info", vehicleInfo);
			//区分页面来自哪里
			bdl.putBoolean("isFromMessage", true);
			// 跳转到页面显示提示信息
			VehicleInfo infoR = UserSession.getVehicleInfo(activity);
			// The second getVehicleInfo result may be null, so the date is read only when it is
			// not; a null or empty date skips "hideMsg", and a parse failure only prints the stack
			// trace.
			String ins = infoR != null ? infoR.getInsureFallDateStr() : null;
			if (infoR != null && !AppUtils.isEmptyOrNullString(ins)) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
					Calendar calendar = Calendar.getInstance(Locale.getDefault());
					calendar.setTime(sdf.parse(ins));
					calendar.add(Calendar.YEAR, 1);
					bdl.putString("hideMsg", sdf.format(calendar.getTime()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			intent.putExtra("bdl", bdl);
			activity.startActivity(intent);
		}
	}
}
