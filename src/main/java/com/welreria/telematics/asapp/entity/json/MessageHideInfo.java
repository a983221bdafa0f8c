/*
 * Holds three text values whose names use underscores, such as booking_order_id, and exposes them
 * through getters and setters that keep the same spelling. Nothing is parsed here; pre_date stays
 * a String.
 */
package com.welreria.telematics.asapp.entity.json;

public class MessageHideInfo extends BaseInfo{

	private static final long serialVersionUID = -806976841582982778L;
	
	private String booking_order_id;
	
	private String business_phone;
	
	private String pre_date;

	public String getBooking_order_id()
	{
		return booking_order_id;
	}

	public String getBusiness_phone()
	{
		return business_phone;
	}

	public String getPre_date()
	{
		return pre_date;
	}

	public void setBooking_order_id(String booking_order_id)
	{
		this.booking_order_id = booking_order_id;
	}

	public void setBusiness_phone(String business_phone)
	{
		this.business_phone = business_phone;
	}

	public void setPre_date(String pre_date)
	{
		this.pre_date = pre_date;
	}
	
}
