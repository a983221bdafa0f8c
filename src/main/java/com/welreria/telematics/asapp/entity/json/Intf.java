package com.welreria.telematics.asapp.entity.json;

import java.util.Date;

/**
 * Record whose fields are all boxed, so each is null until set. Unboxing one into a primitive
 * before then throws NullPointerException.
 */
public class Intf extends BaseInfo {
    private static final long serialVersionUID = 2422008878326999364L;

    private Integer           isImport;
    /**
     * The phone number is held as a Long, so leading zeros are not kept.
     */
    private Long              userPhone;
    private String            userName;
    private Long              id;
    private String            maintenType;
    private Long              outMileage;
    /**
     * The Date fields share their instance with callers. Getters return the stored Date and
     * setters keep the one passed, so changing it afterwards changes this record.
     */
    private Date              balanceDate;
    private String            dealerName;
    /**
     * Held as a Long like userPhone; leading zeros are not kept.
     */
    private Long              vinNo;
    private String            engineNo;
    /**
     * The fee is a Double, so fractional amounts carry binary rounding.
     */
    private Double            maintenFee;
    private String            dealerCode;
    private Date              maintenDate;
    private Long              inMileage;

    /**
     * @return the balanceDate
     */
    public Date getBalanceDate() {
        return balanceDate;
    }

    /**
     * @return the dealerCode
     */
    public String getDealerCode() {
        return dealerCode;
    }

    /**
     * @return the dealerName
     */
    public String getDealerName() {
        return dealerName;
    }

    /**
     * @return the engineNo
     */
    public String getEngineNo() {
        return engineNo;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @return the inMileage
     */
    public Long getInMileage() {
        return inMileage;
    }

    /**
     * @return the isImport
     */
    public Integer getIsImport() {
        return isImport;
    }

    /**
     * @return the maintenDate
     */
    public Date getMaintenDate() {
        return maintenDate;
    }

    /**
     * @return the maintenFee
     */
    public Double getMaintenFee() {
        return maintenFee;
    }

    /**
     * @return the maintenType
     */
    public String getMaintenType() {
        return maintenType;
    }

    /**
     * @return the outMileage
     */
    public Long getOutMileage() {
        return outMileage;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return the userPhone
     */
    public Long getUserPhone() {
        return userPhone;
    }

    /**
     * @return the vinNo
     */
    public Long getVinNo() {
        return vinNo;
    }

    /**
     * @param balanceDate
     *            the balanceDate to set
     */
    public void setBalanceDate(Date balanceDate) {
        this.balanceDate = balanceDate;
    }

    /**
     * @param dealerCode
     *            the dealerCode to set
     */
    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    /**
     * @param dealerName
     *            the dealerName to set
     */
    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    /**
     * @param engineNo
     *            the engineNo to set
     */
    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @param inMileage
     *            the inMileage to set
     */
    public void setInMileage(Long inMileage) {
        this.inMileage = inMileage;
    }

    /**
     * @param isImport
     *            the isImport to set
     */
    public void setIsImport(Integer isImport) {
        this.isImport = isImport;
    }

    /**
     * @param maintenDate
     *            the maintenDate to set
     */
    public void setMaintenDate(Date maintenDate) {
        this.maintenDate = maintenDate;
    }

    /**
     * @param maintenFee
     *            the maintenFee to set
     */
    public void setMaintenFee(Double maintenFee) {
        this.maintenFee = maintenFee;
    }

    /**
     * @param maintenType
     *            the maintenType to set
     */
    public void setMaintenType(String maintenType) {
        this.maintenType = maintenType;
    }

    /**
     * @param outMileage
     *            the outMileage to set
     */
    public void setOutMileage(Long outMileage) {
        this.outMileage = outMileage;
    }

    /**
     * @param userName
     *            the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @param userPhone
     *            the userPhone to set
     */
    public void setUserPhone(Long userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * @param vinNo
     *            the vinNo to set
     */
    public void setVinNo(Long vinNo) {
        this.vinNo = vinNo;
    }
}
