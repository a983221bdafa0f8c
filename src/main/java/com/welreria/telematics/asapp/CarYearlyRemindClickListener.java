/*
 * Opens CarYearlyRemindActivity from the message list when the user has a bound car. It passes a
 * Bundle under the extra "bdl" holding the session VehicleInfo as "info", "isFromMessage" set to
 * true, and, when the vehicle has a check date, "hideMsg" holding that date two years later. If no
 * car is bound, it only shows a toast asking the user to add one.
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

//车辆年检预约
class CarYearlyRemindClickListener implements View.OnClickListener {
	final MessageInfoListActivity activity;

	CarYearlyRemindClickListener(MessageInfoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v) {
		if(!UserSession.isHasBindCar(activity)) {
			LogUtil.showShortToast(activity, activity.getString(R.string.message_order_inspection_add_car));
		} else {
			Intent intent = new Intent(activity, CarYearlyRemindActivity.class);
			VehicleInfo vehicleInfo = UserSession.getVehicleInfo(activity);
			Bundle bdl = new Bundle();
			bdl.putSerializable("info", vehicleInfo);
			// 区分Activity来自哪里
			bdl.putBoolean("isFromMessage", true);
			// 跳转到页面显示提示信息
			VehicleInfo info = UserSession.getVehicleInfo(activity);
			// getVehicleInfo is read a second time here; a null result or an empty date string
			// leaves "hideMsg" out of the bundle.
			if(info != null ) {
				try{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
					String strcheckFallDate = info.getCheckFallDateStr();
					if(!AppUtils.isEmptyOrNullString(strcheckFallDate)) {
						 Calendar calendar = Calendar.getInstance(Locale.getDefault());
						 calendar.setTime(sdf.parse(strcheckFallDate));
						 // The date is parsed as yyyy-MM-dd and moved on two years with the same
						 // month and day. If parsing fails, only the stack trace is printed and
						 // the page still opens.
						 calendar.add(Calendar.YEAR, 2);
						 bdl.putString("hideMsg", sdf.format(calendar.getTime()));
					}
				} catch(ParseException e) {
					e.printStackTrace();
				}
			}
			intent.putExtra("bdl", bdl);
			activity.startActivity(intent);
		}
	}
}
