/*
 * Handles the save response of the yearly-check screen. Success raises the car-data flag and
 * stores the returned VehicleInfo on the activity. It then returns that info as RESULT_OK with
 * "info" inside the "bdl" bundle, finishes, hides the keyboard and shows a toast. Session errors
 * redirect to MainActivityNew's logout view; other errors are shown as toasts.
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

class VehicleResponseListener implements Response.Listener<VehicleInfo>{

	final CarYearlyRemindActivity activity;

	VehicleResponseListener(CarYearlyRemindActivity activity){
		this.activity = activity;
	}
	
	public void onVehicleSaved(VehicleInfo result) {
		
		// pageLoadingDialog is read without a null check, so it must exist before a response
		// arrives.
		if(this.activity.pageLoadingDialog.isShowing()){
			this.activity.pageLoadingDialog.dismiss();
		}
		
		if(result != null){
			if(AppUtils.isEmptyOrNullString(result.getErrorMessage())){
				
				DebugConfig.carDataChanged = true;
				
				// The server's copy replaces the local vehicleInfo, so the result carries what was
				// saved.
				activity.vehicleInfo = result;
				
				Intent data = new Intent();
				
				Bundle b = new Bundle();
				
				b.putSerializable("info", activity.vehicleInfo);
				
				data.putExtra("bdl", b);			
				activity.setResult(Activity.RESULT_OK,data);
				
				// finish only schedules closing, so the keyboard and toast calls after it still
				// run; the toast uses the base context.
				activity.finish();
				
				AppUtils.hideSoftInput(activity);
				LogUtil.showShortToast(activity.getBaseContext(), activity.getString(R.string.commitSuccess));
				return;
			}else{
				if ("token error".equals(result.errorMessage)
						|| "login_other_place".equals(result.errorMessage)) {
					Intent intent = new Intent(activity, MainActivityNew.class);
					Bundle bundle = new Bundle();
					bundle.putInt("fragToShow", R.id.bt_loginOut);
					intent.putExtra("bdl", bundle);

					activity.startActivity(intent);
					
					AppUtils.handleSessionErrorWithRedirect(activity, result.errorMessage,false);
					activity.finish();
					return;
				}
				LogUtil.showShortToast(activity.getBaseContext(), result.getErrorMessage());
			}
		}
		
	}

	@Override
	public void onResponse(VehicleInfo response) {
		onVehicleSaved(response);
	}

}
