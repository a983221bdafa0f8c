/*
 * Holds one response made of a list of MaintenanceOrder items plus an error message. The error
 * accessors override methods declared by BaseInfo, so a caller holding a BaseInfo reference
 * reaches this class's own errorMessage field.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.ArrayList;

public class MaintenanceOrders extends BaseInfo
{
	private static final long serialVersionUID = -3596912656691831130L;
	
	private String errorMessage;
	
	/**
	 * Null until setResultList is called; the setter stores the given list itself rather than a
	 * copy.
	 */
	private ArrayList<MaintenanceOrder> resultList;
	
	@Override
	public String getErrorMessage()
	{
		return errorMessage;
	}

	public ArrayList<MaintenanceOrder> getResultList()
	{
		return resultList;
	}

	@Override
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public void setResultList(ArrayList<MaintenanceOrder> resultList)
	{
		this.resultList = resultList;
	}
}
