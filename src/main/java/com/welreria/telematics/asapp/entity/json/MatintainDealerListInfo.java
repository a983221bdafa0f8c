/*
 * Describes one dealer entry as public fields with matching getters and setters, and performs no
 * validation or derivation. Most fields are Strings, including the dates, flags and version value,
 * while two positions are held as LngLatInfo objects. Because the fields are public, callers may
 * bypass the accessors, and each getter returns whatever was last assigned by either route.
 */
package com.welreria.telematics.asapp.entity.json;

public class MatintainDealerListInfo extends BaseInfo
{
	private static final long serialVersionUID = 1L;
	
	public String address;
	
	/**
	 * One of two independent position references. Setting this one leaves location untouched, and
	 * either may be null when it was not supplied.
	 */
	public LngLatInfo bd09Location;
	
	public String city;
	
	public String createBy;
	
	/**
	 * Stored as received text; no date parsing happens in this class.
	 */
	public String createDate;
	
	public String dealerCode;
	
	public String dealerName;
	
	/**
	 * dealerTelephone and telephone are distinct fields, and neither setter copies its value into
	 * the other.
	 */
	public String dealerTelephone;
	
	public String description;
	
	public String id;
	
	public String isValid;
	
	public String lastUpdateBy;
	
	public String lastUpdateDate;
	
	/**
	 * Separate from bd09Location. Nothing here keeps the two in step, so a caller that uses both
	 * must update each one itself.
	 */
	public LngLatInfo location;
	
	public String province;
	
	public String rowVersion;
	
	public String shortName;
	
	public String status;
	
	public String telephone;

	public String getAddress()
	{
		return address;
	}

	public LngLatInfo getBd09Location()
	{
		return bd09Location;
	}

	public String getCity()
	{
		return city;
	}

	public String getCreateBy()
	{
		return createBy;
	}

	public String getCreateDate()
	{
		return createDate;
	}

	public String getDealerCode()
	{
		return dealerCode;
	}

	public String getDealerName()
	{
		return dealerName;
	}

	public String getDealerTelephone()
	{
		return dealerTelephone;
	}

	public String getDescription()
	{
		return description;
	}

	public String getId()
	{
		return id;
	}

	public String getIsValid()
	{
		return isValid;
	}

	public String getLastUpdateBy()
	{
		return lastUpdateBy;
	}

	public String getLastUpdateDate()
	{
		return lastUpdateDate;
	}

	public LngLatInfo getLocation()
	{
		return location;
	}

	public String getProvince()
	{
		return province;
	}

	public String getRowVersion()
	{
		return rowVersion;
	}

	public String getShortName()
	{
		return shortName;
	}

	public String getStatus()
	{
		return status;
	}

	public String getTelephone()
	{
		return telephone;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	/**
	 * Stores the given reference as is, without copying it.
	 */
	public void setBd09Location(LngLatInfo bd09Location)
	{
		this.bd09Location = bd09Location;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public void setCreateBy(String createBy)
	{
		this.createBy = createBy;
	}

	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
	}

	public void setDealerCode(String dealerCode)
	{
		this.dealerCode = dealerCode;
	}

	public void setDealerName(String dealerName)
	{
		this.dealerName = dealerName;
	}

	public void setDealerTelephone(String dealerTelephone)
	{
		this.dealerTelephone = dealerTelephone;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setIsValid(String isValid)
	{
		this.isValid = isValid;
	}

	public void setLastUpdateBy(String lastUpdateBy)
	{
		this.lastUpdateBy = lastUpdateBy;
	}

	public void setLastUpdateDate(String lastUpdateDate)
	{
		this.lastUpdateDate = lastUpdateDate;
	}

	public void setLocation(LngLatInfo location)
	{
		this.location = location;
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public void setRowVersion(String rowVersion)
	{
		this.rowVersion = rowVersion;
	}

	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setTelephone(String telephone)
	{
		this.telephone = telephone;
	}
}
