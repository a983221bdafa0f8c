/*
 * Holds four text values for one media entry. It implements Serializable directly instead of
 * extending BaseInfo, so it can be written with standard Java serialization on its own.
 */
package com.welreria.telematics.asapp.entity.json;

import java.io.Serializable;

/**
 * 说明:音乐播放对象
 * 
 */
public class MediaPlayerItem implements Serializable
{

	private static final long serialVersionUID = -4815432436254596989L;
	
	private String mediaName;
	private String name;
	private String picName;
	/**
	 * Size is a String, so no unit or numeric range is checked here.
	 */
	private String size;
	
	public String getMediaName()
	{
		return mediaName;
	}
	public String getName()
	{
		return name;
	}
	public String getPicName()
	{
		return picName;
	}
	public String getSize()
	{
		return size;
	}
	public void setMediaName(String mediaName)
	{
		this.mediaName = mediaName;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setPicName(String picName)
	{
		this.picName = picName;
	}
	public void setSize(String size)
	{
		this.size = size;
	}

	
	
}
