/*
 * Describes one province in the violation-area data: name, code, and string fields for location,
 * support address, sites and availability, plus the ViolationCity entries under it. Fields are
 * public and mirrored by getters and setters over the same fields. None has an initializer, so
 * unset values read as null.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.ArrayList;

public class ViolationProvince extends BaseInfo
{

    private static final long              serialVersionUID = 1L;
    public String                  provname;        //名称
    public String                  pingyin;         //拼音
    public String                  provcode;        // 省份代码
    public String                  djsnum;
    public String                  supportAddress;
    /**
     * website and web are separate fields with separate accessors; setting one leaves the other
     * unchanged.
     */
    public String                  website;
	public String                  web;
	/**
	 * Coordinates are strings here as in ViolationCity, so parse them before computing with them.
	 */
	public String                  longitude;
	public String                  latitude;
	public String                  avaliable;
	/**
	 * cities is null until set rather than an empty list, so iteration needs a null check;
	 * setCities stores the given list object itself.
	 */
	public ArrayList<ViolationCity>         cities;

	public String getAvaliable()
	{
		return avaliable;
	}
	
	public ArrayList<ViolationCity> getCities()
	{
		return cities;
	}

	public String getDjsnum()
    {
        return djsnum;
    }

	public String getLatitude()
	{
		return latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public String getPingyin()
    {
        return pingyin;
    }

    public String getProvcode()
    {
        return provcode;
    }

    public String getProvname()
    {
        return provname;
    }

    public String getSupportAddress()
    {
        return supportAddress;
    }

	public String getWeb()
	{
		return web;
	}

    public String getWebsite()
    {
        return website;
    }
    
	public void setAvaliable(String avaliable)
	{
		this.avaliable = avaliable;
	}
    
	public void setCities(ArrayList<ViolationCity> cities)
	{
		this.cities = cities;
	}

	public void setDjsnum(String djsnum)
    {
        this.djsnum = djsnum;
    }

	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

	public void setPingyin(String pingyin)
    {
        this.pingyin = pingyin;
    }

    public void setProvcode(String provcode)
    {
        this.provcode = provcode;
    }

    public void setProvname(String provname)
    {
        this.provname = provname;
    }

    public void setSupportAddress(String supportAddress)
    {
        this.supportAddress = supportAddress;
    }

	public void setWeb(String web)
	{
		this.web = web;
	}
    
    public void setWebsite(String website)
    {
        this.website = website;
    }
    
}
