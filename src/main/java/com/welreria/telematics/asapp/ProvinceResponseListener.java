/*
 * Handles the dealer-city list response for the car-log edit screen. The loading view is hidden
 * first, and an errorMessage is shown as a toast. Otherwise the keyword given at construction
 * picks the action: empty or null stores the parsed list in the static provinces field, and any
 * other value opens a StringListDialog on that list.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.MaintainProvinceList;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.view.StringListDialog;

class ProvinceResponseListener implements Response.Listener<MaintainProvinceList> {
final CarLogEditActivity activity;
/**
 * Only decides which branch runs below; it is not applied to the list.
 */
private final String keyword;

ProvinceResponseListener(final CarLogEditActivity activity, final String keyword) {
	this.activity = activity;
	this.keyword = keyword;
}

	public void onProvinceLoaded(MaintainProvinceList result) {
		
		this.activity.hideLoading();
		
        if (result != null) {
			
			if (!AppUtils.isEmptyOrNullString(result.errorMessage)) {
				LogUtil.showShortToast(this.activity, result.errorMessage);
				return;
			}
			
			// 关键字为空时只保存城市列表，非空时弹出城市选择框
			if(AppUtils.isEmptyOrNullString(keyword)){
				
				// The field is static, so the cached list outlives this activity instance.
				CarLogEditActivity.provinces = this.activity.parseStringArray(result.lsDealerCity);
			} else {
				
				final StringListDialog dialog = new StringListDialog(this.activity,this.activity.parseStringArray(result.lsDealerCity),
						R.id.btCity,activity);
				dialog.show();
			}
		}
	}

	@Override
	public void onResponse(MaintainProvinceList response) {
		onProvinceLoaded(response);
	}
}
