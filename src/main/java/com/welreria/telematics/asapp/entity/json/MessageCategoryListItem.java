/*
 * Describes one message entry as private text fields with plain accessors. It also declares eight
 * public static String constants, each holding its own name as its value. No method here reads
 * those constants or checks messageType against them.
 */
package com.welreria.telematics.asapp.entity.json;

public class MessageCategoryListItem extends BaseInfo{

	private static final long serialVersionUID = 7330963697685713348L;
	
	/**
	 * These constants are static but not final. They belong to the class rather than to any
	 * instance, so assigning one changes it for every reader in the process.
	 */
	public static String MAINTENANCE_ORDER = "MAINTENANCE_ORDER";
	public static String HOME_REPAIR_ORDER = "HOME_REPAIR_ORDER";
	public static String ANNUAL = "ANNUAL";
	public static String INSURANCE = "INSURANCE";
	public static String MAINTENANCE = "MAINTENANCE";
	public static String ILLEGAL = "ILLEGAL";
	public static String CAR_MAINTENANCE_EXPE = "CAR_MAINTENANCE_EXPE";
	public static String PROMOTION = "PROMOTION";
	
	private String content;
	
	private String createDate;
	
	/**
	 * Stored as text; this class imposes no structure on its content.
	 */
	private String hiddenAttr;
	
	private String id;
	
	private String messageCode;
	
	private String messageType;
	
	/**
	 * Read state is kept as a String, and this class does not define which strings mean read or
	 * unread.
	 */
	private String readFlag;
	
	private String sender;
	
	private String title;
	
	/**
	 * A count held as text. It is returned exactly as set and is never incremented or validated
	 * here.
	 */
	private String unReadyMessageNum;
	
	private String userId;
	
	/**
	 * vehId and vin are separate fields, and neither is filled from the other.
	 */
	private String vehId;
	
	private String vin;

	public String getContent()
	{
		return content;
	}

	public String getCreateDate()
	{
		return createDate;
	}

	public String getHiddenAttr()
	{
		return hiddenAttr;
	}

	public String getId()
	{
		return id;
	}

	public String getMessageCode()
	{
		return messageCode;
	}

	public String getMessageType()
	{
		return messageType;
	}

	public String getReadFlag()
	{
		return readFlag;
	}

	public String getSender()
	{
		return sender;
	}

	public String getTitle()
	{
		return title;
	}

	public String getUnReadyMessageNum()
	{
		return unReadyMessageNum;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getVehId()
	{
		return vehId;
	}

	public String getVin()
	{
		return vin;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
	}

	public void setHiddenAttr(String hiddenAttr)
	{
		this.hiddenAttr = hiddenAttr;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setMessageCode(String messageCode)
	{
		this.messageCode = messageCode;
	}

	public void setMessageType(String messageType)
	{
		this.messageType = messageType;
	}

	public void setReadFlag(String readFlag)
	{
		this.readFlag = readFlag;
	}

	public void setSender(String sender)
	{
		this.sender = sender;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setUnReadyMessageNum(String unReadyMessageNum)
	{
		this.unReadyMessageNum = unReadyMessageNum;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public void setVehId(String vehId)
	{
		this.vehId = vehId;
	}

	public void setVin(String vin)
	{
		this.vin = vin;
	}

}
