/*
 * Carries the single result string of a feedback submission, on top of BaseInfo's errorMessage.
 */
package com.welreria.telematics.asapp.entity.json;

/**
 * 意见反馈提交结果：result为空表示提交成功，否则为错误信息
 */
public class CommitSuggestResult extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private String result;

	public String getResult() {
		return result;
	}
}
