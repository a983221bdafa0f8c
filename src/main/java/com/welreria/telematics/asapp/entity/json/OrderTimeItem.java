/*
 * Holds one bookable time slot as two strings: the period text, such as "8-16", which
 * OrderTimeList turns into a display form, and the quota as text. OrderTimeList fills both from
 * the JSON keys "avalablePeriod" and "avalableQuti".
 */
package com.welreria.telematics.asapp.entity.json;

/**
 * 预约日期下的某个可预约时段
 *
 */
public class OrderTimeItem extends BaseInfo{

	private static final long serialVersionUID = 6368088725115182815L;

	// {"avalablePeriod":"","avalableQuti":""}

	/**
	 * avalablePeriod, 时间段，8-16这种格式
	 */
	private String avalablePeriod;

	/**
	 * avalableQuti, 名额
	 */
	private String avalableQuti;

	public String getAvalablePeriod() {
		return this.avalablePeriod;
	}

	public String getAvalableQuti() {
		return this.avalableQuti;
	}

	public void setAvalablePeriod(String avalablePeriod) {
		this.avalablePeriod = avalablePeriod;
	}

	public void setAvalableQuti(String avalableQuti) {
		this.avalableQuti = avalableQuti;
	}
}
