/*
 * Carries one comment record as private text fields with getters and setters and no other logic.
 * Every value, including the dates, the validity flag and the version, is stored as a String, so
 * any parsing or comparison is left to whoever reads it.
 */
package com.welreria.telematics.asapp.entity.json;

public class MaitainCommentInfo extends BaseInfo{

	private static final long serialVersionUID = 1L;

	private String comment;
	
	private String createBy;
	
	/**
	 * Kept as text; no date format is checked here, so whatever string the setter receives is
	 * returned unchanged.
	 */
	private String createDate;
	
	private String description;
	
	private String id;
	
	/**
	 * A String rather than a boolean, so this class places no limit on which values it holds.
	 */
	private String isValid;
	
	private String lastUpdateBy;
	
	private String lastUpdateDate;
	
	private String mantenId;
	
	/**
	 * Also text; this class neither increments nor compares it.
	 */
	private String rowVersion;
	
	private String status;

	public String getComment()
	{
		return comment;
	}

	public String getCreateBy()
	{
		return createBy;
	}

	public String getCreateDate()
	{
		return createDate;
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

	public String getMantenId()
	{
		return mantenId;
	}

	public String getRowVersion()
	{
		return rowVersion;
	}

	public String getStatus()
	{
		return status;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public void setCreateBy(String createBy)
	{
		this.createBy = createBy;
	}

	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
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

	public void setMantenId(String mantenId)
	{
		this.mantenId = mantenId;
	}

	public void setRowVersion(String rowVersion)
	{
		this.rowVersion = rowVersion;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

}
