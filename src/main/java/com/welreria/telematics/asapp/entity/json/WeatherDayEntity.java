/*
 * Holds one day's forecast: date and weekday labels, day and night weather descriptions with
 * numeric codes, day and night wind direction and strength as text and code, and nine WeatherIndex
 * objects. WeatherResult keeps a list of these beside its city code. Fields are private and
 * reached only through plain getters and setters. None is initialized, so strings and indexes read
 * as null and the two long codes read as 0 until set.
 */
package com.welreria.telematics.asapp.entity.json;

public class WeatherDayEntity extends BaseInfo {

	/**
	 * If instances are serialized, this fixed serialVersionUID must match on reading; changing it
	 * makes earlier serialized days unreadable.
	 */
	private static final long serialVersionUID = 5224575095132281453L;
    //日期 （预报日期，如：8-3(8月3日)）
	private String date;
    //星期	（如星期三，星期四）
	private String time;
    //最高气温	（如35℃）
	private String highTemp;
	//最低气温（如25℃）
	private String lowTemp;
    //白天描述  （晴 阵雨 ）
    private String dayTypeDesc;
    //白天天气代码 （0，3等）
	private long dayTypeCode;
	//夜晚描述  （晴 阵雨 ）
	private String nightTypeDesc;
	//夜晚天气代码
	private long nightTypeCode;
	//风向描述 （北风）
	private String windDirectionwindDirection;
	//风向代码 （31）
	private String windDirectionCode;
	//风力描述 
	private String windStrength;
	//风力代码
	private String windStrengthCode;
	//夜晚风向描述（北风）
	private String nightWindDirect;
	//夜晚风向代码 
	private String nightWindDirectionCode;
	//夜晚风力描述
	private String nightWindStren;
	//夜晚风力代码
	private String nightWindStrengthCode;
	//洗车指数
	private WeatherIndex carWashIndex;
	//穿衣指数
	private WeatherIndex wearingIndex;
	//郊游指数
	private WeatherIndex hangUpIndex;
	//舒适度指数
	private WeatherIndex comfortIndex;
	//交通指数
	private WeatherIndex trafficIndex;
	//感冒指数
	private WeatherIndex gettingColdIndex;
	//空调指数
	private WeatherIndex airConditionerIndex;
	//污染指数
	private WeatherIndex airPolutionIndex;
	//紫外线指数
	private WeatherIndex uvIndex;
	
	
	/**
	 * Each index getter returns the stored WeatherIndex reference, not a copy, or null when that
	 * index was never set.
	 */
	public WeatherIndex getAirConditionerIndex() {
		return airConditionerIndex;
	}
	public WeatherIndex getAirPolutionIndex() {
		return airPolutionIndex;
	}
	public WeatherIndex getCarWashIndex() {
		return carWashIndex;
	}
	public WeatherIndex getComfortIndex() {
		return comfortIndex;
	}
	public String getDate() {
		return date;
	}
	/**
	 * Day and night type codes are long primitives, so an unset code reads 0 and cannot be told
	 * apart from a code actually set to 0.
	 */
	public long getDayTypeCode() {
		return dayTypeCode;
	}
	public String getDayTypeDesc() {
		return dayTypeDesc;
	}
	
	public WeatherIndex getGettingColdIndex() {
		return gettingColdIndex;
	}
	public WeatherIndex getHangUpIndex() {
		return hangUpIndex;
	}
	/**
	 * Temperatures are strings, so comparing or averaging them needs the number parsed out first,
	 * and Integer.parseInt fails on a value that still carries a unit sign.
	 */
	public String getHighTemp() {
		return highTemp;
	}
	public String getLowTemp() {
		return lowTemp;
	}
	public long getNightTypeCode() {
		return nightTypeCode;
	}
	public String getNightTypeDesc() {
		return nightTypeDesc;
	}
	/**
	 * The night wind accessors are named differently from the day ones (nightWindDirect versus
	 * windDirectionwindDirection, nightWindStren versus windStrength), so code pairing day and
	 * night values must map them by hand.
	 */
	public String getNightWindDirect() {
		return nightWindDirect;
	}
	public String getNightWindDirectionCode() {
		return nightWindDirectionCode;
	}
	public String getNightWindStren() {
		return nightWindStren;
	}
	public String getNightWindStrengthCode() {
		return nightWindStrengthCode;
	}
	public String getTime() {
		return time;
	}
	public WeatherIndex getTrafficIndex() {
		return trafficIndex;
	}
	public WeatherIndex getUvIndex() {
		return uvIndex;
	}
	public WeatherIndex getWearingIndex() {
		return wearingIndex;
	}
	public String getWindDirectionCode() {
		return windDirectionCode;
	}
	/**
	 * The accessor repeats the field name exactly, doubled word included; renaming the field or
	 * only one accessor breaks the getter/setter pairing by name.
	 */
	public String getWindDirectionwindDirection() {
		return windDirectionwindDirection;
	}
	public String getWindStrength() {
		return windStrength;
	}
	public String getWindStrengthCode() {
		return windStrengthCode;
	}
	public void setAirConditionerIndex(WeatherIndex airConditionerIndex) {
		this.airConditionerIndex = airConditionerIndex;
	}
	public void setAirPolutionIndex(WeatherIndex airPolutionIndex) {
		this.airPolutionIndex = airPolutionIndex;
	}
	public void setCarWashIndex(WeatherIndex carWashIndex) {
		this.carWashIndex = carWashIndex;
	}
	public void setComfortIndex(WeatherIndex comfortIndex) {
		this.comfortIndex = comfortIndex;
	}
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * Takes a primitive long, so passing a null Long here throws NullPointerException when it is
	 * unboxed.
	 */
	public void setDayTypeCode(long dayTypeCode) {
		this.dayTypeCode = dayTypeCode;
	}
	public void setDayTypeDesc(String dayTypeDesc) {
		this.dayTypeDesc = dayTypeDesc;
	}
	
	public void setGettingColdIndex(WeatherIndex gettingColdIndex) {
		this.gettingColdIndex = gettingColdIndex;
	}
	public void setHangUpIndex(WeatherIndex hangUpIndex) {
		this.hangUpIndex = hangUpIndex;
	}
	/**
	 * Setters assign the value as given, with no parsing or null check.
	 */
	public void setHighTemp(String highTemp) {
		this.highTemp = highTemp;
	}
	public void setLowTemp(String lowTemp) {
		this.lowTemp = lowTemp;
	}
	public void setNightTypeCode(long nightTypeCode) {
		this.nightTypeCode = nightTypeCode;
	}
	public void setNightTypeDesc(String nightTypeDesc) {
		this.nightTypeDesc = nightTypeDesc;
	}
	public void setNightWindDirect(String nightWindDirect) {
		this.nightWindDirect = nightWindDirect;
	}
	public void setNightWindDirectionCode(String nightWindDirectionCode) {
		this.nightWindDirectionCode = nightWindDirectionCode;
	}
	public void setNightWindStren(String nightWindStren) {
		this.nightWindStren = nightWindStren;
	}
	public void setNightWindStrengthCode(String nightWindStrengthCode) {
		this.nightWindStrengthCode = nightWindStrengthCode;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTrafficIndex(WeatherIndex trafficIndex) {
		this.trafficIndex = trafficIndex;
	}
	public void setUvIndex(WeatherIndex uvIndex) {
		this.uvIndex = uvIndex;
	}
	public void setWearingIndex(WeatherIndex wearingIndex) {
		this.wearingIndex = wearingIndex;
	}
	public void setWindDirectionCode(String windDirectionCode) {
		this.windDirectionCode = windDirectionCode;
	}
	public void setWindDirectionwindDirection(String windDirectionwindDirection) {
		this.windDirectionwindDirection = windDirectionwindDirection;
	}
	public void setWindStrength(String windStrength) {
		this.windStrength = windStrength;
	}
	public void setWindStrengthCode(String windStrengthCode) {
		this.windStrengthCode = windStrengthCode;
	}
	
	
	
	
}
