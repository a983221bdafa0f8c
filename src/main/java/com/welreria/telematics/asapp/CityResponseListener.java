/*
 * Handles the province and city list responses for the yearly-check screen. A levelCode of "0"
 * marks a province response: the list is stored in the static provinceList and, when restoring,
 * the saved province is selected and loadCityList is called for it with restore on. Any other
 * levelCode is a city response, which either restores the saved city onto the city button or opens
 * a city picker dialog. The loading dialog is hidden first, and a non-empty errorMessage only
 * shows a toast.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.CarCheckCityList;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.view.CarCheckCityListDialog;

class CityResponseListener implements Response.Listener<CarCheckCityList>{
final CarYearlyRemindActivity activity;

CityResponseListener(CarYearlyRemindActivity activity,String levelCode,boolean restoreSelection){
	this.activity = activity;
	this.levelCode = levelCode;
	this.restoreSelection = restoreSelection;
}

/**
 * When true, the saved province and city ids from vehicleInfo are put back onto the buttons
 * instead of asking the user.
 */
private final boolean restoreSelection;
private final String levelCode;

	public void onCityLoaded(CarCheckCityList result) {
		if(this.activity.pageLoadingDialog != null && this.activity.pageLoadingDialog.isShowing()){
			this.activity.pageLoadingDialog.hide();
		}
		
		if(result != null){
			
			if(AppUtils.isEmptyOrNullString(result.errorMessage)){
				
				if("0".equals(this.levelCode)){
					
					// The field is static, so the province list is held on the class and shared by
					// later instances of the screen.
					CarYearlyRemindActivity.provinceList = result.getCityMapList();
					
					// When restore is off or no province is saved, the list is only stored and the
					// province button keeps its text.
					if (restoreSelection && !AppUtils.isEmptyOrNullString(this.activity.vehicleInfo.checkedProvince)) {
						int provinceCount = CarYearlyRemindActivity.provinceList == null ? 0 : CarYearlyRemindActivity.provinceList.size();
						for (int i = 0; i < provinceCount; i++) {
							if (this.activity.vehicleInfo.checkedProvince.equals(CarYearlyRemindActivity.provinceList.get(i).id)) {

								String cityName = CarYearlyRemindActivity.provinceList.get(i).nameCn;

								this.activity.provinceButton.setText(cityName);
								this.activity.provinceButton.setTag(cityName);
								
								// 加载该省下预存的city
								this.activity.loadCityList(CarYearlyRemindActivity.provinceList.get(i).id,true);
								
								// Stops at the first matching id. If no id matches, nothing is
								// selected and no city list is requested.
								return;
							}
						}
					}
					
				}else{

					// The list is stored on the activity on every city response, including the
					// case where the picker dialog is shown.
					activity.cityList = result.cityMapList;

					// 有已保存的城市且需恢复选择时直接赋值,否则弹出选择框
					if (restoreSelection && !AppUtils.isEmptyOrNullString(activity.vehicleInfo.checkedCity)) {
						
						// 城市多于一个时可选择
						if (activity.cityList != null && activity.cityList.size() > 1) {

							// With several cities the button stays clickable so the restored
							// choice can be changed. If the saved id is not in the list, the
							// button keeps its current text.
							this.activity.cityButton.setClickable(true);
							
							int cityCount = result.getCityMapList().size();
							for (int j = 0; j < cityCount; j++) {

								if (activity.vehicleInfo.checkedCity.equals(result.getCityMapList().get(j).id)) {

									String cityName = result.getCityMapList().get(j).nameCn;

									this.activity.cityButton.setText(cityName);
									this.activity.cityButton.setTag(cityName);

									break;
								}
							}
							
						} else {

							// 设置城市与省保持一致
							String cityName = activity.provinceButton.getText().toString();
							// With one city or none, the city is taken to equal the province: the
							// button copies the province button's text and is disabled.
							this.activity.cityButton.setClickable(false);
							this.activity.cityButton.setText(cityName);
							this.activity.cityButton.setTag(cityName);

						}

					} else {
                       // 直接加载城市列表给dialog供选择
						new CarCheckCityListDialog(this.activity,result.getCityMapList(),
								R.id.bt_checkCity,this.activity).show();
					}
				}
			
			}else{
				
				// The server's error text is shown as it is, and nothing is stored.
				LogUtil.showShortToast(activity, result.getErrorMessage());
			}
		}		
	}

	@Override
	public void onResponse(CarCheckCityList response) {
		// Volley delivers the parsed response here, and all handling is done in onCityLoaded.
		onCityLoaded(response);
	}

}
