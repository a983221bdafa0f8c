/*
 * Describes one entry of the second dealer list form, held in private fields that are reached only
 * through getters and setters. Every value except the position is a String, including distance and
 * the booking fields, so no number or flag parsing is done here. positionBd09 is the only
 * LngLatInfo reference.
 */
package com.welreria.telematics.asapp.entity.json;

public class MatintainDealerListInfo2 extends BaseInfo
{
	private static final long serialVersionUID = 2781442430871391282L;
	
	/**
	 * ascCode, ascFullname and ascName are three separate values, and none is derived from
	 * another.
	 */
	private String ascCode;
	private String ascFullname;
	private String ascName;
	private String city;
	private String companyAddress;
	/**
	 * Distance is kept as text, so ordering entries by it needs conversion first. String order
	 * differs from numeric order: for example, "10" sorts before "9".
	 */
	private String distance;
	/**
	 * Stored as text, like maintenanceBooking; this class does not interpret either value.
	 */
	private String homeRepairBooking;
	private String hotLine;
	private String icon;
	private String maintenanceBooking;
	/**
	 * setPositionBd09 stores this reference without copying it and accepts null.
	 */
	private LngLatInfo positionBd09;
	private String province;
	private String region;
	private String supportBrand;
	
	public String getAscCode()
	{
		return ascCode;
	}
	public String getAscFullname()
	{
		return ascFullname;
	}
	public String getAscName()
	{
		return ascName;
	}
	public String getCity()
	{
		return city;
	}
	public String getCompanyAddress()
	{
		return companyAddress;
	}
	public String getDistance()
	{
		return distance;
	}
	public String getHomeRepairBooking()
	{
		return homeRepairBooking;
	}
	public String getHotLine()
	{
		return hotLine;
	}
	public String getIcon()
	{
		return icon;
	}
	public String getMaintenanceBooking()
	{
		return maintenanceBooking;
	}
	public LngLatInfo getPositionBd09()
	{
		return positionBd09;
	}
	public String getProvince()
	{
		return province;
	}
	public String getRegion()
	{
		return region;
	}
	public String getSupportBrand()
	{
		return supportBrand;
	}
	public void setAscCode(String ascCode)
	{
		this.ascCode = ascCode;
	}
	public void setAscFullname(String ascFullname)
	{
		this.ascFullname = ascFullname;
	}
	public void setAscName(String ascName)
	{
		this.ascName = ascName;
	}
	public void setCity(String city)
	{
		this.city = city;
	}
	public void setCompanyAddress(String companyAddress)
	{
		this.companyAddress = companyAddress;
	}
	public void setDistance(String distance)
	{
		this.distance = distance;
	}
	public void setHomeRepairBooking(String homeRepairBooking)
	{
		this.homeRepairBooking = homeRepairBooking;
	}
	public void setHotLine(String hotLine)
	{
		this.hotLine = hotLine;
	}
	public void setIcon(String icon)
	{
		this.icon = icon;
	}
	public void setMaintenanceBooking(String maintenanceBooking)
	{
		this.maintenanceBooking = maintenanceBooking;
	}
	public void setPositionBd09(LngLatInfo positionBd09)
	{
		this.positionBd09 = positionBd09;
	}
	public void setProvince(String province)
	{
		this.province = province;
	}
	public void setRegion(String region)
	{
		this.region = region;
	}
	public void setSupportBrand(String supportBrand)
	{
		this.supportBrand = supportBrand;
	}
	
}
