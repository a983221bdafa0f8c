/*
 * Wraps a list of VehicleInfo records from a service response plus an error message;
 * getErrorMessage and setErrorMessage override inherited methods and use this class's own public
 * field.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.ArrayList;

public class CarListInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	/** 接口响应异常抛出的错误信息 */
	public String errorMessage;
	/** 车辆信息结构列表 */
	public ArrayList<VehicleInfo> vinfoList;
	
	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public ArrayList<VehicleInfo> getVinfoList() {
		return vinfoList;
	}
	
	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public void setVinfoList(ArrayList<VehicleInfo> vinfoList) {
		this.vinfoList = vinfoList;
	}
	
	
}
