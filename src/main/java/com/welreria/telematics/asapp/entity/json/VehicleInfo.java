/*
 * Holds one vehicle record entirely as strings: identity and registration data, maintenance,
 * insurance and inspection dates with display-string twins, reminder settings, repair-card request
 * data and owner details. Each field is public and also has a getter and setter that read or write
 * that same field. Direct field access and the accessors therefore share one state, and no
 * accessor validates, converts or derives anything. Callers parse dates, mileages, fees, counts
 * and flags themselves, and toString hands the whole object to JSONHelper.
 */
package com.welreria.telematics.asapp.entity.json;

import com.welreria.telematics.asapp.volley.JSONHelper;

/**
 * Extends BaseInfo and overrides its errorMessage accessors, so code working with a BaseInfo reads
 * and writes this class's own errorMessage field.
 */
public class VehicleInfo extends BaseInfo {
	/**
	 * If instances are serialized, Java compares this fixed serialVersionUID when reading one
	 * back; changing it makes earlier serialized VehicleInfo data unreadable.
	 */
	private static final long serialVersionUID = 2422008878326999364L;
	/**
	 * Most fields start as empty strings, so getters on a freshly built record return "" rather
	 * than null; the fields without an initializer are noted below.
	 */
	public String id = "";//id
	public String vehicleBrandId = "";//品牌id
	public String vehicleBrand = "";//品牌名
	public String vinNo = "";//车vin码
	public String engineNo = "";//发动机号
	public String vehicleNo = "";//车牌号
	public String vehicleModelCode = "";//车款编号
	public String vehicleEmission = "";//车排量
	public String userId = "";
	public String vehLicenceDate = "";//上路日期
	public String defaultVeh = "";//默认车
	/**
	 * status, description and isValid have no initializer and stay null until set, so calling
	 * string methods on them needs a null check first.
	 */
	public String status;//状态
	public String description;
	public String isValid;
	/**
	 * The maintenance, insurance, inspection and licence dates each have a raw field and a ...Str
	 * display field. No setter updates the partner, so changing a date without also setting its
	 * Str field leaves the two disagreeing.
	 */
	public String preMaintenDate = "";//上次保养日期
	public String nextMaintenDate = "";//下次保养日期
	public String preMaintenDateStr = "";//上次保养日期字符串
	public String nextMaintenDateStr = "";//下次保养日期字符串
	/**
	 * Mileages and fees are strings that default to ""; Integer.parseInt or Double.parseDouble on
	 * that default throws NumberFormatException, so check for empty before converting.
	 */
	public String preMaintenMileage = "";//上次保养公里
	public String maintenMileage = "";//下次保养公里
	public String preMaintenFee = "";//上次保养费
	public String maintenFee = "";//下次费用
	public String maintenDealerId = "";
	public String preInsureDate = "";//上次保险日期
	public String insureFallDate = "";//保险到期时间
	public String insureType = "";//保险类型
	public String insureCompany = "";//保险公司
	public String preCheckDate = "";//上次年检时间
	public String currentCheckCycle = "";//年检周期
	public String checkFallDate = "";//年检到期时间
	public String checkFallDateStr = "";//年检到期时间
	/**
	 * The create and last-update fields have no initializer and read null until a setter or a
	 * direct assignment fills them.
	 */
	public String createDate;
	public String createBy;
	public String lastUpdateDate;
	public String lastUpdateBy;
	/**
	 * isChecked starts as the string "0", so tests must compare text: "0".equals(getIsChecked())
	 * is true on a new record and stays true until another string is set.
	 */
	public String isChecked = "0";//是否年检
	public String checkedProvince = "";//年检省份
	public String checkedCity = "";//年检城市
	/**
	 * checked is a separate field from isChecked and starts null; neither field's setter touches
	 * the other.
	 */
	public String checked;
	/**
	 * Kept as the text "false": Boolean.parseBoolean(getHasVerfied()) gives false on a new record
	 * and true only after "true" is set, in any letter case.
	 */
	public String hasVerfied = "false";
	/**
	 * No initializer, so a newly built record carries a null rowVersion until one is set.
	 */
	public String rowVersion ;//乐观锁
	/**
	 * Every new instance starts with the string "2" here unless a setter or a direct assignment
	 * replaces it.
	 */
	public String source = "2";//数据来源
	public String vehPhoto = "";
	public String checkday = ""; // 售后提醒时间
	public String vehicleModelId = "";      //车型id
	public String vehicleModel = "";   //车型
	public String matenDay = "";   //保养提醒时间
	public String insureDay = "";  //保险提前时间

	/**
	 * cardNum is a count held as text and defaults to "" rather than "0", so treat empty as unset
	 * before parsing it.
	 */
	public String cardNum = ""; //要开的修复卡的数量
	public String resourceId = "";
	public String resourceUrl = ""; //修复卡图片URL

	public String uid = "";
	public String vehLicenceDateStr = "";       //上路日期显示字符串
	public String preInsureDateStr = "";        //上次保险日期显示字符串
	public String insureFallDateStr = "";       //保险到期日期显示字符串
	public String preCheckDateStr = "";         //上次年检日期字符串
	/**
	 * Backs the overridden errorMessage accessors below; it starts as "" rather than null.
	 */
	public String errorMessage = "";
	public String ownerName = "";
	public String sex = "";
	public String nickname = "";
	/**
	 * Getters return the current field value, which may have been written directly through the
	 * public field rather than through the setter.
	 */
	public String getCardNum() {
		return cardNum;
	}
	public String getCheckFallDate() {
		return checkFallDate;
	}
	public String getCheckFallDateStr() {
		return checkFallDateStr;
	}
	public String getCheckday() {
		return checkday;
	}
	public String getChecked() {
		return checked;
	}
	public String getCheckedCity() {
		return checkedCity;
	}
	public String getCheckedProvince() {
		return checkedProvince;
	}
	public String getCreateBy() {
		return createBy;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getCurrentCheckCycle() {
		return currentCheckCycle;
	}
	public String getDefaultVeh() {
		return defaultVeh;
	}
	public String getDescription() {
		return description;
	}
	public String getEngineNo() {
		return engineNo;
	}
	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
	/**
	 * Accessor names follow the field spelling hasVerfied exactly; renaming only one side breaks
	 * the getter/setter pairing by name.
	 */
	public String getHasVerfied() {
		return hasVerfied;
	}

	public String getId() {
		return id;
	}
	public String getInsureCompany() {
		return insureCompany;
	}
	public String getInsureDay() {
		return insureDay;
	}
	public String getInsureFallDate() {
		return insureFallDate;
	}

	public String getInsureFallDateStr() {
		return insureFallDateStr;
	}
	public String getInsureType() {
		return insureType;
	}
	public String getIsChecked() {
		return isChecked;
	}
	public String getIsValid() {
		return isValid;
	}
	public String getLastUpdateBy() {
		return lastUpdateBy;
	}
	public String getLastUpdateDate() {
		return lastUpdateDate;
	}
	public String getMaintenDealerId() {
		return maintenDealerId;
	}

	public String getMaintenFee() {
		return maintenFee;
	}

	public String getMaintenMileage() {
		return maintenMileage;
	}
	public String getMatenDay() {
		return matenDay;
	}

	public String getNextMaintenDate() {
		return nextMaintenDate;
	}
	public String getNextMaintenDateStr() {
		return nextMaintenDateStr;
	}
	public String getNickname() {
		return nickname;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getPreCheckDate() {
		return preCheckDate;
	}
	public String getPreCheckDateStr() {
		return preCheckDateStr;
	}
	public String getPreInsureDate() {
		return preInsureDate;
	}
	public String getPreInsureDateStr() {
		return preInsureDateStr;
	}
	public String getPreMaintenDate() {
		return preMaintenDate;
	}
	public String getPreMaintenDateStr() {
		return preMaintenDateStr;
	}
	public String getPreMaintenFee() {
		return preMaintenFee;
	}
	public String getPreMaintenMileage() {
		return preMaintenMileage;
	}
	public String getResourceId() {
		return resourceId;
	}
	public String getResourceUrl() {
		return resourceUrl;
	}
	public String getRowVersion() {
		return rowVersion;
	}

	public String getSex() {
		return sex;
	}

	public String getSource() {
		return source;
	}
	public String getStatus() {
		return status;
	}
	public String getUid() {
		return uid;
	}
	public String getUserId() {
		return userId;
	}
	public String getVehLicenceDate() {
		return vehLicenceDate;
	}

	public String getVehLicenceDateStr() {
		return vehLicenceDateStr;
	}
	public String getVehPhoto() {
		return vehPhoto;
	}
	public String getVehicleBrand() {
		return vehicleBrand;
	}
	public String getVehicleBrandId() {
		return vehicleBrandId;
	}
	public String getVehicleEmission() {
		return vehicleEmission;
	}
	public String getVehicleModel() {
		return vehicleModel;
	}
	public String getVehicleModelCode() {
		return vehicleModelCode;
	}

	public String getVehicleModelId() {
		return vehicleModelId;
	}
	public String getVehicleNo() {
		return vehicleNo;
	}
	public String getVinNo() {
		return vinNo;
	}
	/**
	 * Setters store the argument as given, with no trimming or null check, so passing null
	 * replaces an empty-string default with null.
	 */
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public void setCheckFallDate(String checkFallDate) {
		this.checkFallDate = checkFallDate;
	}
	public void setCheckFallDateStr(String checkFallDateStr) {
		this.checkFallDateStr = checkFallDateStr;
	}
	public void setCheckday(String checkday) {
		this.checkday = checkday;
	}
	public void setChecked(String checked) {
		this.checked = checked;
	}
	public void setCheckedCity(String checkedCity) {
		this.checkedCity = checkedCity;
	}
	public void setCheckedProvince(String checkedProvince) {
		this.checkedProvince = checkedProvince;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setCurrentCheckCycle(String currentCheckCycle) {
		this.currentCheckCycle = currentCheckCycle;
	}
	public void setDefaultVeh(String defaultVeh) {
		this.defaultVeh = defaultVeh;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEngineNo(String engineNo) {
		this.engineNo = engineNo;
	}
	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setHasVerfied(String hasVerfied) {
		this.hasVerfied = hasVerfied;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setInsureCompany(String insureCompany) {
		this.insureCompany = insureCompany;
	}
	public void setInsureDay(String insureDay) {
		this.insureDay = insureDay;
	}
	public void setInsureFallDate(String insureFallDate) {
		this.insureFallDate = insureFallDate;
	}
	public void setInsureFallDateStr(String insureFallDateStr) {
		this.insureFallDateStr = insureFallDateStr;
	}
	public void setInsureType(String insureType) {
		this.insureType = insureType;
	}
	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public void setLastUpdateBy(String lastUpdateBy) {
		this.lastUpdateBy = lastUpdateBy;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	public void setMaintenDealerId(String maintenDealerId) {
		this.maintenDealerId = maintenDealerId;
	}
	public void setMaintenFee(String maintenFee) {
		this.maintenFee = maintenFee;
	}

	public void setMaintenMileage(String maintenMileage) {
		this.maintenMileage = maintenMileage;
	}

	public void setMatenDay(String matenDay) {
		this.matenDay = matenDay;
	}
	public void setNextMaintenDate(String nextMaintenDate) {
		this.nextMaintenDate = nextMaintenDate;
	}
	public void setNextMaintenDateStr(String nextMaintenDateStr) {
		this.nextMaintenDateStr = nextMaintenDateStr;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public void setPreCheckDate(String preCheckDate) {
		this.preCheckDate = preCheckDate;
	}
	public void setPreCheckDateStr(String preCheckDateStr) {
		this.preCheckDateStr = preCheckDateStr;
	}
	public void setPreInsureDate(String preInsureDate) {
		this.preInsureDate = preInsureDate;
	}
	public void setPreInsureDateStr(String preInsureDateStr) {
		this.preInsureDateStr = preInsureDateStr;
	}
	public void setPreMaintenDate(String preMaintenDate) {
		this.preMaintenDate = preMaintenDate;
	}
	public void setPreMaintenDateStr(String preMaintenDateStr) {
		this.preMaintenDateStr = preMaintenDateStr;
	}
	public void setPreMaintenFee(String preMaintenFee) {
		this.preMaintenFee = preMaintenFee;
	}
	public void setPreMaintenMileage(String preMaintenMileage) {
		this.preMaintenMileage = preMaintenMileage;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}
	public void setRowVersion(String rowVersion) {
		this.rowVersion = rowVersion;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSource(String source) {
		this.source = source;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setVehLicenceDate(String vehLicenceDate) {
		this.vehLicenceDate = vehLicenceDate;
	}
	public void setVehLicenceDateStr(String vehLicenceDateStr) {
		this.vehLicenceDateStr = vehLicenceDateStr;
	}
	public void setVehPhoto(String vehPhoto) {
		this.vehPhoto = vehPhoto;
	}
	public void setVehicleBrand(String vehicleBrand) {
		this.vehicleBrand = vehicleBrand;
	}
	public void setVehicleBrandId(String vehicleBrandId) {
		this.vehicleBrandId = vehicleBrandId;
	}
	public void setVehicleEmission(String vehicleEmission) {
		this.vehicleEmission = vehicleEmission;
	}
	public void setVehicleModel(String vehicleModel) {
		this.vehicleModel = vehicleModel;
	}
	public void setVehicleModelCode(String vehicleModelCode) {
		this.vehicleModelCode = vehicleModelCode;
	}

	public void setVehicleModelId(String vehicleModelId) {
		this.vehicleModelId = vehicleModelId;
	}
	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}

	public void setVinNo(String vinNo) {
		this.vinNo = vinNo;
	}


	/**
	 * Delegates entirely to JSONHelper.toJSON(this), so each string concatenation or log call on a
	 * VehicleInfo runs that conversion again rather than printing a fixed summary.
	 */
	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}

}
