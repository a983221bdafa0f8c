/*
 * Holds an insurance company's name and phone number from a server reply, read through getters
 * only.
 */
package com.welreria.telematics.asapp.entity.json;

/**
 * 保险公司：名称和电话
 */
public class InsuranceCompany extends BaseInfo {
	private static final long serialVersionUID = 1L;

	/** 公司名称 */
	private String name;

	/** 电话 */
	private String phone;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
