package com.welreria.telematics.asapp.entity.json;

import java.io.Serializable;

/**
 * The common part of every server reply: an empty or missing errorMessage means success.
 */
public class BaseInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String errorMessage;

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}
}
