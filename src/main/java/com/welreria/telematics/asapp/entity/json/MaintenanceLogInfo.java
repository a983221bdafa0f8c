/*
 * Carries one maintenance log record: when and where the vehicle was serviced, the dealer, fee,
 * description, rating and comment. It also holds bookkeeping fields such as status, creation and
 * update details, and row version. Every field is public and most also have a getter and setter,
 * so callers may use either. The delete flag has no accessor and is reached only through the
 * field. All values, including dates, mileage, fee and score, are kept as strings.
 */
package com.welreria.telematics.asapp.entity.json;

public class MaintenanceLogInfo extends BaseInfo {
    private static final long serialVersionUID = 2422008878326999364L;

    /**
     * Overrides the error message of BaseInfo with this field, which starts as "" rather than
     * null.
     */
    public String errorMessage = "";

    /**
     * Unlike most text fields here, this one and maintenTypeCode start as null, so callers must
     * handle null as well as "".
     */
    public String maintenType;

    public String maintenDate = "";
    public String maintenMileage = "";
    public String dealerId = "";
    public String dealerName = "";
    public String maintenFee = "";
    public String maintenDesc = "";

    /**
     * Source defaults to "2" and score to "0". Both are strings, so a caller that needs numbers
     * must parse them.
     */
    public String source = "2";
    public String score = "0";
    public String comment = "";
    public String dealerCity = "";
    public String dealerProvince = "";
    public String maintenTypeCode ;
    public String vehicleId ="";
    /**
     * vehicleId and id start as "", so a record with no ID reads as empty rather than null.
     */
    public String id ="";
    /**
     * Starts false and has no getter or setter.
     */
    public boolean delTag = false;

    /**
     * This field and the bookkeeping fields below it have no default and stay null until set.
     */
    public String description;

    public String isValid;

    public String status;

    public String createDate;

    public String createBy;

    public String lastUpdateDate;

    public String lastUpdateBy;

    public String rowVersion;

    public String getComment() {
        return comment;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * @return the dealerCity
     */
    public String getDealerCity() {
        return dealerCity;
    }

    public String getDealerId() {
        return dealerId;
    }

    public String getDealerName() {
        return dealerName;
    }

    /**
     * @return the dealerProvince
     */
    public String getDealerProvince() {
        return dealerProvince;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    public String getId() {
        return id;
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

    public String getMaintenDate() {
        return maintenDate;
    }

    public String getMaintenDesc() {
        return maintenDesc;
    }

    public String getMaintenFee() {
        return maintenFee;
    }

    public String getMaintenMileage() {
        return maintenMileage;
    }

    public String getMaintenType() {
        return maintenType;
    }

    /**
     * @return the maintenTypeCode
     */
    public String getMaintenTypeCode() {
        return maintenTypeCode;
    }

    public String getRowVersion() {
        return rowVersion;
    }

    public String getScore() {
        return score;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    /**
     * @return the vehicleId
     */
    public String getVehicleId() {
        return vehicleId;
    }

    /**
     * Each setter stores its argument as it is, so passing null replaces a "" default with null.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * @param dealerCity
     *            the dealerCity to set
     */
    public void setDealerCity(String dealerCity) {
        this.dealerCity = dealerCity;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    /**
     * @param dealerProvince
     *            the dealerProvince to set
     */
    public void setDealerProvince(String dealerProvince) {
        this.dealerProvince = dealerProvince;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Replaces BaseInfo's error message handling with this class's own field.
     */
    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setMaintenDate(String maintenDate) {
        this.maintenDate = maintenDate;
    }

    public void setMaintenDesc(String maintenDesc) {
        this.maintenDesc = maintenDesc;
    }

    public void setMaintenFee(String maintenFee) {
        this.maintenFee = maintenFee;
    }

    public void setMaintenMileage(String maintenMileage) {
        this.maintenMileage = maintenMileage;
    }

    public void setMaintenType(String maintenType) {
        this.maintenType = maintenType;
    }

    /**
     * @param maintenTypeCode
     *            the maintenTypeCode to set
     */
    public void setMaintenTypeCode(String maintenTypeCode) {
        this.maintenTypeCode = maintenTypeCode;
    }

    public void setRowVersion(String rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param vehicleId
     *            the vehicleId to set
     */
    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

}
