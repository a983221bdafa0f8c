/*
 * Wraps a list of MatintainDealerListInfo entries and an error message for one response. Both
 * fields are public as well as having accessors, so writing a field directly and calling its
 * setter have the same effect.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.ArrayList;

public class MatintainDealerList extends BaseInfo
{
	private static final long serialVersionUID = -93722706895807712L;
	
	public String errorMessage;
	
	public ArrayList<MatintainDealerListInfo> dealerInfoList;

	public ArrayList<MatintainDealerListInfo> getDealerInfoList()
	{
		return dealerInfoList;
	}

	@Override
	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setDealerInfoList(ArrayList<MatintainDealerListInfo> dealerInfoList)
	{
		this.dealerInfoList = dealerInfoList;
	}

	@Override
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}
}
