/*
 * Turns a dealer-list response into a DealerPickerDialog on the car-log edit screen. The loading
 * view is hidden on every call. An errorMessage becomes a toast with no dialog, and a null
 * response does nothing more.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.MatintainDealerList;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.view.DealerPickerDialog;

class DealerResponseListener implements Response.Listener<MatintainDealerList> {
final CarLogEditActivity activity;

DealerResponseListener(final CarLogEditActivity activity){
	this.activity = activity;
}
	public void onDealerLoaded(MatintainDealerList result) {
		
		this.activity.hideLoading();
		
		if (result != null) {
			
			if (!AppUtils.isEmptyOrNullString(result.errorMessage)) {
				LogUtil.showShortToast(this.activity, result.errorMessage);
				return;
			}
			
			// The dialog receives the raw dealerInfoList, the btCity id and the activity. The list
			// is not checked for null or empty here.
			new DealerPickerDialog(this.activity,result.dealerInfoList, R.id.btCity,
					this.activity).show();
		}
	}

	@Override
	public void onResponse(MatintainDealerList response) {
		onDealerLoaded(response);
	}
}
