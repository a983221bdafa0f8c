/*
 * Wraps a list of NoticeListInfo entries with an error message. The fields are public as well as
 * sitting behind accessors, and the error accessors override those BaseInfo declares.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.ArrayList;

public class NoticeList extends BaseInfo
{
	private static final long serialVersionUID = 1L;
	
	public String		errorMessage;
	public ArrayList<NoticeListInfo>	noticeList;
	
	@Override
	public String getErrorMessage()
	{
		return errorMessage;
	}

	public ArrayList<NoticeListInfo> getNoticeList()
	{
		return noticeList;
	}

	@Override
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public void setNoticeList(ArrayList<NoticeListInfo> noticeList)
	{
		this.noticeList = noticeList;
	}
	
}
