/*
 * Wraps a list of MessageCategoryListItem entries with an error message for one response. The
 * error accessors override BaseInfo's, and the list stays null until setResultList is called.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.ArrayList;

public class MessageCategoryList extends BaseInfo{

	private static final long serialVersionUID = 226744218999901333L;
	
	private String errorMessage;
	
	private ArrayList<MessageCategoryListItem> resultList;


	@Override
	public String getErrorMessage()
	{
		return errorMessage;
	}


	public ArrayList<MessageCategoryListItem> getResultList()
	{
		return resultList;
	}


	@Override
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}


	public void setResultList(ArrayList<MessageCategoryListItem> resultList)
	{
		this.resultList = resultList;
	}

}
