/*
 * Dictionary entry from a server reply whose code and Chinese name are public fields, also read
 * through getters.
 */
package com.welreria.telematics.asapp.entity.json;

/**
 * 字典项：保险公司或保养类型的编码和中文名
 */
public class CarInsureInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	/** 编码 */
	public String code;

	/** 中文名 */
	public String nameCn;

	public String getCode() {
		return code;
	}

	public String getNameCn() {
		return nameCn;
	}
}
