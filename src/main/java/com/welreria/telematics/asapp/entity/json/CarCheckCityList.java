/*
 * Holds the list of inspection regions from a service response together with an error message,
 * whose accessors override inherited ones so they read and write this class's own public field.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.ArrayList;

/**
 * 年检地区信息列表
 */
public class CarCheckCityList extends BaseInfo {
	private static final long serialVersionUID = 1L;

	public ArrayList<CarCheckCityInfo> cityMapList;

    public String errorMessage;

	public ArrayList<CarCheckCityInfo> getCityMapList() {
		return cityMapList;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setCityMapList(ArrayList<CarCheckCityInfo> cityMapList) {
		this.cityMapList = cityMapList;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
