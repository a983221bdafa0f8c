/*
 * Follows the same shape as MatintainDealerList, but the list is named resultList and holds
 * MatintainDealerListInfo2 entries. Its fields are public, so they can be read or written directly
 * as well as through the accessors.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.ArrayList;

public class MatintainDealerList2 extends BaseInfo
{
	private static final long serialVersionUID = 7855460935131481146L;
	
	public String errorMessage;
	
	public ArrayList<MatintainDealerListInfo2> resultList;

	@Override
	public String getErrorMessage()
	{
		return errorMessage;
	}

	public ArrayList<MatintainDealerListInfo2> getResultList()
	{
		return resultList;
	}

	@Override
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public void setResultList(ArrayList<MatintainDealerListInfo2> resultList)
	{
		this.resultList = resultList;
	}
}
