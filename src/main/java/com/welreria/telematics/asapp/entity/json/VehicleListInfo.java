/*
 * Carries a response made of an error message and an array of Car entries; both fields are
 * private, reached only through the accessors, and stay null until set.
 */
package com.welreria.telematics.asapp.entity.json;

public class VehicleListInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	private String errorMessage;
	 // 车辆品牌-车系-车型
	private Car[] vehBrandMapList;

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
    public Car[] getVehBrandMapList() {
		return vehBrandMapList;
	}
	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setVehBrandMapList(Car[] vehBrandMapList) {
		this.vehBrandMapList = vehBrandMapList;
	}


}
