/*
 * Carries a customer's evaluation of a booking order, made of free-text advice and three scores
 * all kept as strings, and turns it into request parameters. Callers fill the fields through the
 * setters, then call toRequestMap to copy six of them into a String map for sending. The id and
 * errorMessage fields stay on the object and are never put into that map. The error message is
 * kept in this class's own field, and its accessors override those of BaseInfo.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.HashMap;

/**
 * 订单评价
 *
 */
public class OrderEvaluation extends BaseInfo{

	private static final long serialVersionUID = 6461532863768456282L;

	// {"id":"","errorMessage":""
	// ,"userId":"","bookingOrderId":"","customerAdvice":"" //评价内容
	// ,"telephoneConfirmationScore":"" //电话预约确认评价
	// ,"serviceEvaluationScore":""// 服务评价
	// ,"expectServiceTimeScore":""//预计服务时间评价
	// }

	/**
	 * customerAdvice, 评价内容
	 */
	private String customerAdvice;

	/**
	 * errorMessage
	 */
	private String errorMessage;

	/**
	 * id
	 */
	private String id;

	/**
	 * userId
	 */
	private String userId;

	/**
	 * bookingOrderId, 订单ID
	 */
	private String bookingOrderId;

	/**
	 * serviceEvaluationScore 服务评价
	 */
	private String serviceEvaluationScore;

	/**
	 * telephoneConfirmationScore 电话预约确认评价
	 */
	private String telephoneConfirmationScore;

	/**
	 * expectServiceTimeScore 预计服务时间 评价
	 */
	private String expectServiceTimeScore;

	public String getBookingOrderId() {
		return this.bookingOrderId;
	}

	public String getCustomerAdvice() {
		return this.customerAdvice;
	}

	/**
	 * Overrides the BaseInfo getter to read this class's own errorMessage field, which
	 * setErrorMessage below writes.
	 */
	@Override
	public String getErrorMessage() {
		return this.errorMessage;
	}

	public String getExpectServiceTimeScore() {
		return this.expectServiceTimeScore;
	}

	public String getId() {
		return this.id;
	}

	public String getServiceEvaluationScore() {
		return this.serviceEvaluationScore;
	}

	public String getTelephoneConfirmationScore() {
		return this.telephoneConfirmationScore;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setBookingOrderId(String bookingOrderId) {
		this.bookingOrderId = bookingOrderId;
	}

	public void setCustomerAdvice(String customerAdvice) {
		this.customerAdvice = customerAdvice;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setExpectServiceTimeScore(String expectServiceTimeScore) {
		this.expectServiceTimeScore = expectServiceTimeScore;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setServiceEvaluationScore(String serviceEvaluationScore) {
		this.serviceEvaluationScore = serviceEvaluationScore;
	}

	public void setTelephoneConfirmationScore(String telephoneConfirmationScore) {
		this.telephoneConfirmationScore = telephoneConfirmationScore;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * {"userId":"","bookingOrderId":"","customerAdvice":"","telephoneConfirmationScore":"","serviceEvaluationScore":"","expectServiceTimeScore":""}
	 *
	 * @param hashMap
	 * @return HashMap<String, String>
	 */
	public HashMap<String, String> toRequestMap(HashMap<String, String> hashMap){
		// A null argument gets a fresh map. Otherwise the caller's map is filled in place and
		// returned, so any entries it already held stay, except that these six keys are
		// overwritten.
		if(hashMap == null)
			hashMap = new HashMap<String, String>();

		// Unset fields are put as null values, which HashMap accepts, so all six keys are present
		// in the returned map whether or not they were set.
		hashMap.put("userId", this.userId);
		hashMap.put("bookingOrderId", this.bookingOrderId);
		hashMap.put("telephoneConfirmationScore", this.telephoneConfirmationScore);
		hashMap.put("customerAdvice", this.customerAdvice);
		hashMap.put("serviceEvaluationScore", this.serviceEvaluationScore);
		hashMap.put("expectServiceTimeScore", this.expectServiceTimeScore);

		return hashMap;
	}
}
