/*
 * Holds the code and name of the city a weather result belongs to; only the name has a setter.
 */
package com.welreria.telematics.asapp.entity.json;

/**
 * 天气结果所属的城市
 */
public class WeatherCode extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private String cityCode;

	private String cityName;

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
