/*
 * Carries a list of CarInsureInfo dictionary entries for car insurance, plus an error message
 * field whose getter and setter override the inherited getErrorMessage and setErrorMessage.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.ArrayList;

/**
 * 车险隐犯字典表信息列表
 */
public class CarInsureList extends BaseInfo {
	private static final long serialVersionUID = 1L;

	public ArrayList<CarInsureInfo> dictionaryList;

    public String errorMessage;

	public ArrayList<CarInsureInfo> getDictionaryList() {
		return dictionaryList;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setDictionaryList(ArrayList<CarInsureInfo> dictionaryList) {
		this.dictionaryList = dictionaryList;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
