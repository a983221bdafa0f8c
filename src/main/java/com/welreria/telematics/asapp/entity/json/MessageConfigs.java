/*
 * Wraps a single MessageConfig result with an error message. resultObject stays null until it is
 * set, and the error accessors override the ones BaseInfo declares.
 */
package com.welreria.telematics.asapp.entity.json;

public class MessageConfigs extends BaseInfo{

	private static final long serialVersionUID = -3365753152031073380L;
	private String errorMessage;
	private MessageConfig resultObject;

	@Override
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	public MessageConfig getResultObject()
	{
		return resultObject;
	}
	
	@Override
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}
	public void setResultObject(MessageConfig resultObject)
	{
		this.resultObject = resultObject;
	}

}
