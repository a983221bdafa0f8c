/*
 * Describes one notice as public String fields with matching getters and setters and no logic.
 * Dates, flags and version values are all kept as text exactly as assigned. Because the fields are
 * public, writing a field directly and calling its setter change the same value.
 */
package com.welreria.telematics.asapp.entity.json;

public class NoticeListInfo extends BaseInfo
{
	private static final long serialVersionUID = 1L;
	
	public String	description;
	
	public String	createBy;
	
	public String	createDate;
	
	/**
	 * effectDate and releaseDate are independent text fields; nothing here checks their format or
	 * their order relative to each other.
	 */
	public String	effectDate;
	
	public String	id;
	
	public String	isValid;
	
	public String	lastUpdateBy;
	
	public String	lastUpdateDate;
	
	/**
	 * mainBody, summary and description are three separate texts. None is derived from another, so
	 * each must be set on its own.
	 */
	public String	mainBody;
	
	public String	noticeType;
	
	public String	releaseDate;
	
	/**
	 * The version stays text and is never incremented or compared here.
	 */
	public String	rowVersion;
	
	public String	source;
	
	public String	status;
	
	/**
	 * Kept as a String; this class gives no meaning to its values and does not sort notices by it.
	 */
	public String	stick;
	
	public String	summary;
	
	public String	title;
	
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

	public String getEffectDate()
	{
		return effectDate;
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

	public String getMainBody()
	{
		return mainBody;
	}

	public String getNoticeType()
	{
		return noticeType;
	}

	public String getReleaseDate()
	{
		return releaseDate;
	}

	public String getRowVersion()
	{
		return rowVersion;
	}

	public String getSource()
	{
		return source;
	}

	public String getStatus()
	{
		return status;
	}

	public String getStick()
	{
		return stick;
	}

	public String getSummary()
	{
		return summary;
	}

	public String getTitle()
	{
		return title;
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

	public void setEffectDate(String effectDate)
	{
		this.effectDate = effectDate;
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

	public void setMainBody(String mainBody)
	{
		this.mainBody = mainBody;
	}

	public void setNoticeType(String noticeType)
	{
		this.noticeType = noticeType;
	}

	public void setReleaseDate(String releaseDate)
	{
		this.releaseDate = releaseDate;
	}

	public void setRowVersion(String rowVersion)
	{
		this.rowVersion = rowVersion;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setStick(String stick)
	{
		this.stick = stick;
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
