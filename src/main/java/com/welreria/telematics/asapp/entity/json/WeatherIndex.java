/*
 * Read-only holder of a life index's short description and its detailed explanation; no setters
 * are declared.
 */
package com.welreria.telematics.asapp.entity.json;

/**
 * 生活指数（洗车、穿衣、紫外线等）：简述和详细说明
 */
public class WeatherIndex extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private String desc;

	private String detail;

	public String getDesc() {
		return desc;
	}

	public String getDetail() {
		return detail;
	}
}
