/*
 * Holds a message id together with its type and user. Unlike the String ids elsewhere here, id is
 * a primitive int, so it reads 0 until set and can never be null.
 */
package com.welreria.telematics.asapp.entity.json;

public class MessageNotificationEntity extends BaseInfo{

	private static final long serialVersionUID = -1077933857086125970L;
	
	private int id;
	private String messageType;
	private String userId;

	public int getId()
	{
		return id;
	}
	public String getMessageType()
	{
		return messageType;
	}
	public String getUserId()
	{
		return userId;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public void setMessageType(String messageType)
	{
		this.messageType = messageType;
	}
	public void setUserId(String userId)
	{
		this.userId = userId;
	}
	
}
