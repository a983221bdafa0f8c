/*
 * Holds an array of CarModelListInfo entries and an error message that starts as null; both fields
 * are private and reached through accessors, and the error accessors override inherited ones.
 */
package com.welreria.telematics.asapp.entity.json;

/**
 * 车型大全车型对应信息
 */
public class CarModelList extends BaseInfo {

	private static final long serialVersionUID = 1L;
	/** 错误信息 */
	private String errorMessage = null;
	
	private CarModelListInfo[] vehModelMapList;

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	public CarModelListInfo[] getVehModelMapList() {
		return vehModelMapList;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setVehModelMapList(CarModelListInfo[] vehModelMapList) {
		this.vehModelMapList = vehModelMapList;
	}
}
