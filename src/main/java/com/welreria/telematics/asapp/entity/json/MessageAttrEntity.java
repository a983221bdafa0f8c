/*
 * Holds a message type and a user id as text. The user id field and its accessors keep the
 * underscored name user_id, unlike the userId spelling used in the other classes here.
 */
package com.welreria.telematics.asapp.entity.json;

public class MessageAttrEntity extends BaseInfo{

	private static final long serialVersionUID = -5266370296074468840L;
	
	private String messageType;
	private String user_id;

	public String getMessageType()
	{
		return messageType;
	}
	public String getUser_id()
	{
		return user_id;
	}
	public void setMessageType(String messageType)
	{
		this.messageType = messageType;
	}
	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

}
