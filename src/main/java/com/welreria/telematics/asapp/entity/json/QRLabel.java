/*
 * Holds what a QR label scan returns for a part, as plain string fields with getters and setters
 * and no other logic. Unlike the sibling entities it extends no BaseInfo and declares no
 * serialVersionUID. With no constructor, every field starts as null until a setter fills it.
 */
package com.welreria.telematics.asapp.entity.json;

/**
 * 扫描二维码返回的信息
 * 
 */
public class QRLabel {

	/**
	 * cnt 数量
	 */
	private String cnt;

	/**
	 * ascCode, AscCode
	 */
	private String ascCode;

	/**
	 * ascName, Asc名称
	 */
	private String ascName;

	/**
	 * outDate, 出库日期
	 */
	private String outDate;

	/**
	 * matrlId, 物料id
	 */
	private String matrlId;

	/**
	 * matrlName, 物料名称
	 */
	private String matrlName;

	/**
	 * matrlSeriesNum, 序列号
	 */
	private String matrlSeriesNum;
	
	/**
	 * id, 配件的ID
	 */
	private String id;

	/**
	 * dnId 代码
	 */
	private String dnId;

	/**
	 * errorMessage, 错误信息
	 */
	private String errorMessage;

	/**
	 * labelInfoNotExistsPomptMessage, 维修配件的标签不存在的说明
	 */
	private String labelInfoNotExistsPomptMessage;

	public String getAscCode() {
		return this.ascCode;
	}

	public String getAscName() {
		return this.ascName;
	}

	/**
	 * The count comes back as text, so callers that need a number must parse it and handle null
	 * themselves.
	 */
	public String getCnt() {
		return this.cnt;
	}

	public String getDnId() {
		return this.dnId;
	}

	/**
	 * A plain accessor rather than an override, since QRLabel has no superclass besides Object, so
	 * errors for a scan travel on the label object itself.
	 */
	public String getErrorMessage() {
		return this.errorMessage;
	}

	public String getId() {
		return this.id;
	}

	/**
	 * Holds the prompt text for when the repair part's label does not exist. It is kept apart from
	 * errorMessage, and nothing here sets one from the other.
	 */
	public String getLabelInfoNotExistsPomptMessage() {
		return this.labelInfoNotExistsPomptMessage;
	}

	public String getMatrlId() {
		return this.matrlId;
	}

	public String getMatrlName() {
		return this.matrlName;
	}

	public String getMatrlSeriesNum() {
		return this.matrlSeriesNum;
	}

	/**
	 * The out date is kept as raw text, and no format is parsed or checked here.
	 */
	public String getOutDate() {
		return this.outDate;
	}

	public void setAscCode(String ascCode) {
		this.ascCode = ascCode;
	}

	public void setAscName(String ascName) {
		this.ascName = ascName;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public void setDnId(String dnId) {
		this.dnId = dnId;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLabelInfoNotExistsPomptMessage(
			String labelInfoNotExistsPomptMessage) {
		this.labelInfoNotExistsPomptMessage = labelInfoNotExistsPomptMessage;
	}

	public void setMatrlId(String matrlId) {
		this.matrlId = matrlId;
	}

	public void setMatrlName(String matrlName) {
		this.matrlName = matrlName;
	}

	public void setMatrlSeriesNum(String matrlSeriesNum) {
		this.matrlSeriesNum = matrlSeriesNum;
	}

	public void setOutDate(String outDate) {
		this.outDate = outDate;
	}

}
