/*
 * Holds the push switch settings for one user and vehicle and turns them into a request map. Each
 * switch can be set as a raw string or from a boolean. getRequest copies the six identity and
 * switch fields into a HashMap under keys equal to the field names; errorMessage is not included.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.HashMap;

public class MessageConfig extends BaseInfo{

	private static final long serialVersionUID = -6376659394261427528L;
	
	public String errorMessage;
	
	private String inspectionPushSwitch;
	
	private String insurancePushSwitch;
	
	private String maintenancePushSwitch;
	
	private String userId;
	
	private String vehId;
	
	private String vinNo;

	
	@Override
	public String getErrorMessage()
	{
		return errorMessage;
	}

	public String getInspectionPushSwitch()
	{
		return inspectionPushSwitch;
	}

	public String getInsurancePushSwitch()
	{
		return insurancePushSwitch;
	}

	public String getMaintenancePushSwitch()
	{
		return maintenancePushSwitch;
	}

	/**
	 * If given a map, it writes into that same map and returns it, overwriting the six keys and
	 * keeping any other entries; if given null, it builds a new map. Unset fields go in as null
	 * values, which HashMap allows. For example, after only setMaintenancePushSwitch(true),
	 * getRequest(null) maps maintenancePushSwitch to "1" and the other five keys to null.
	 */
	public HashMap<String, String> getRequest(HashMap<String, String> request)
	{
		if(request==null)
		{
			request = new HashMap<String, String>();
		}
		request.put("userId", userId);
		request.put("vehId", vehId);
		request.put("vinNo", vinNo);
		request.put("maintenancePushSwitch", maintenancePushSwitch);
		request.put("insurancePushSwitch", insurancePushSwitch);
		request.put("inspectionPushSwitch", inspectionPushSwitch);
		return request;
	}
	public String getUserId()
	{
		return userId;
	}

	public String getVehId()
	{
		return vehId;
	}

	public String getVinNo()
	{
		return vinNo;
	}

	@Override
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public void setInspectionPushSwitch(String inspectionPushSwitch)
	{
		this.inspectionPushSwitch = inspectionPushSwitch;
	}
	
	/**
	 * Boolean form of the setter: true stores "1" and false stores "0". The same pattern applies
	 * to the other two switches.
	 */
	public void setInspectionPushSwitch(boolean enable)
	{
		this.inspectionPushSwitch = enable?"1":"0";
	}

	public void setInsurancePushSwitch(String insurancePushSwitch)
	{
		this.insurancePushSwitch = insurancePushSwitch;
	}
	
	public void setInsurancePushSwitch(boolean enable)
	{
		this.insurancePushSwitch = enable?"1":"0";
	}

	public void setMaintenancePushSwitch(String maintenancePushSwitch)
	{
		this.maintenancePushSwitch = maintenancePushSwitch;
	}
	
	public void setMaintenancePushSwitch(boolean enable)
	{
		this.maintenancePushSwitch = enable?"1":"0";
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public void setVehId(String vehId)
	{
		this.vehId = vehId;
	}

	public void setVinNo(String vinNo)
	{
		this.vinNo = vinNo;
	}

}
