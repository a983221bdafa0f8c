/*
 * Handles the save response of the car-log edit screen, hiding the loading view on every call.
 * Success hides the keyboard, raises the car-data flag, shows a toast, sets RESULT_OK and closes
 * the screen 10 ms later through FinishRunnable. "token error" or "login_other_place" redirect to
 * MainActivityNew's logout view and finish; other errors are shown as toasts.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.BaseInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.DebugConfig;
import com.welreria.telematics.asapp.util.LogUtil;

class SaveResponseListener implements Response.Listener<BaseInfo>{

	final CarLogEditActivity activity;

	SaveResponseListener(CarLogEditActivity activity){
		this.activity = activity;
		
	}
	
	public void onSaveResult(BaseInfo result) {
		
		this.activity.hideLoading();
		
		if(result != null){
			if(AppUtils.isEmptyOrNullString(result.errorMessage)){

				AppUtils.hideSoftInput(this.activity);
				
				DebugConfig.carDataChanged = true;
				LogUtil.showShortToast(this.activity, this.activity.getString(R.string.commitSuccess));
				
				// The result is set before the delayed finish, so the caller receives RESULT_OK.
				this.activity.setResult(Activity.RESULT_OK);
				
				// 延迟执行finish
				this.activity.handler.postDelayed(new FinishRunnable(this), 10);
				// The 10 ms post on the activity's handler runs FinishRunnable, which calls finish
				// on this listener's activity.
				return;
			}
			if ("token error".equals(result.errorMessage)
					|| "login_other_place".equals(result.errorMessage)) {
				Intent intent = new Intent(this.activity, MainActivityNew.class);
				Bundle bundle = new Bundle();
				bundle.putInt("fragToShow", R.id.bt_loginOut);
				intent.putExtra("bdl", bundle);

				this.activity.startActivity(intent);
				
				AppUtils.handleSessionErrorWithRedirect(activity, result.errorMessage,false);
				this.activity.finish();
				return;
			}
			LogUtil.showShortToast(this.activity, result.errorMessage);
		}
	}

	@Override
	public void onResponse(BaseInfo response) {
		onSaveResult(response);
	}

}
