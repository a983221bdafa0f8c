/*
 * Holds one car model's id and name from a server reply; both are read-only through getters.
 */
package com.welreria.telematics.asapp.entity.json;

/**
 * 车型
 */
public class CarModelListInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	/** 车型ID */
	private String id;

	/** 车型名称 */
	private String modelName;

	public String getId() {
		return id;
	}

	public String getModelName() {
		return modelName;
	}
}
