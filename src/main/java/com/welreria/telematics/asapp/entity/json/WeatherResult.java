/*
 * Pairs one WeatherCode city code with that city's list of WeatherDayEntity forecasts;
 * WeatherResults holds several of these. Both fields are private and null until set.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.ArrayList;

public class WeatherResult extends BaseInfo {

	
	private static final long serialVersionUID = -6330461601373211265L;
    //城市代码
	private WeatherCode cityCode;
	//每日天气数组
	private ArrayList<WeatherDayEntity> dayWeathers;

	public WeatherCode getCityCode() {
		return cityCode;
	}

	public ArrayList<WeatherDayEntity> getDayWeathers() {
		return dayWeathers;
	}

	public void setCityCode(WeatherCode cityCode) {
		this.cityCode = cityCode;
	}

	public void setDayWeathers(ArrayList<WeatherDayEntity> dayWeathers) {
		this.dayWeathers = dayWeathers;
	}
	
	
}
