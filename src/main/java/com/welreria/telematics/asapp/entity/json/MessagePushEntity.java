/*
 * Holds a title and an attr string for one push message, with plain accessors and no parsing of
 * attr.
 */
package com.welreria.telematics.asapp.entity.json;

public class MessagePushEntity extends BaseInfo{

	private static final long serialVersionUID = -7827672350896430347L;
	
	private String attr;
	private String title;

	public String getAttr()
	{
		return attr;
	}
	public String getTitle()
	{
		return title;
	}
	public void setAttr(String attr)
	{
		this.attr = attr;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}

}
