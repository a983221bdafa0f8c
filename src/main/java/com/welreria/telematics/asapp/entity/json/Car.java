/*
 * Holds a car brand's id and name from a server reply, with getters only; errorMessage comes from
 * BaseInfo.
 */
package com.welreria.telematics.asapp.entity.json;

/**
 * 车辆品牌
 */
public class Car extends BaseInfo {
	private static final long serialVersionUID = 1L;

	/** 品牌ID */
	private String id;

	/** 品牌名称 */
	private String brandName;

	public String getBrandName() {
		return brandName;
	}

	public String getId() {
		return id;
	}
}
