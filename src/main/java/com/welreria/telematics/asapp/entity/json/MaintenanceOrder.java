/*
 * Collects the data for a maintenance booking: the user and vehicle, the chosen service center,
 * and the requested item, date, period, mileage and remark. setDealerData copies the service
 * center details from a dealer record. formSubmitData then writes the booking fields into a string
 * map for submission, so the dealer should be set first if those keys are to carry values. Record
 * fields such as id, booking order ID, dates and local order status are held here but not put into
 * the map.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.HashMap;

public class MaintenanceOrder extends BaseInfo {
    private static final long serialVersionUID = -2117445260801803705L;

    private String userId;

    private String vehId;

    private String name;

    private String tel;

    private String licenseNo;

    private String model;

    /**
     * setDealerData fills this field and the five asc fields after it from a dealer record.
     */
    private String ascCode;

    private String ascFullName;

    private String ascShortName;

    private String ascAddress;

    private String ascCity;

    private String ascHotLine;

    private String reservationItem;

    /**
     * The reservation date and period are plain strings, and formSubmitData passes them on without
     * formatting.
     */
    private String reservationDate;

    private String period;

    private String vinNo;

    private String remark;

    private String mileage;

    /**
     * formSubmitData does not write this field or the four after it.
     */
    private String id;


    private String bookingOrderId;

    private String createDate;

    private String lastUpdateDate;

    private String localOrderStatus;


    /**
     * Puts 18 entries into the given map, or into a new map if the argument is null, and returns
     * that same map. Keys match the field names. Existing entries with these keys are overwritten
     * and other keys are kept. Fields that were never set are put with null values, which a
     * HashMap allows.
     */
    public HashMap<String, String> formSubmitData(HashMap<String, String> map) {
        if (map == null) {
            map = new HashMap<String, String>();
        }
        map.put("userId", userId);
        map.put("vehId", vehId);
        map.put("name", name);
        map.put("tel", tel);

        map.put("licenseNo", licenseNo);
        map.put("model", model);
        map.put("ascCode", ascCode);
        map.put("ascFullName", ascFullName);
        map.put("ascShortName", ascShortName);
        map.put("ascAddress", ascAddress);
        map.put("ascCity", ascCity);
        map.put("ascHotLine", ascHotLine);

        map.put("reservationItem", reservationItem);
        map.put("reservationDate", reservationDate);
        map.put("period", period);

        map.put("vinNo", vinNo);

        map.put("remark", remark);
        map.put("mileage", mileage);

        return map;
    }

    public String getAscAddress() {
        return ascAddress;
    }

    public String getAscCity() {
        return ascCity;
    }

    public String getAscCode() {
        return ascCode;
    }

    public String getAscFullName() {
        return ascFullName;
    }

    public String getAscHotLine() {
        return ascHotLine;
    }

    public String getAscShortName() {
        return ascShortName;
    }

    /**
     * @return the bookingOrderId
     */
    public String getBookingOrderId() {
        return bookingOrderId;
    }

    /**
     * @return the createDate
     */
    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the lastUpdateDate
     */
    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    /**
     * @return the localOrderStatus
     */
    public String getLocalOrderStatus() {
        return localOrderStatus;
    }

    public String getMileage() {
        return mileage;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getPeriod() {
        return period;
    }

    public String getRemark() {
        return remark;
    }

    public String getReservationDate() {
        return reservationDate;
    }

    public String getReservationItem() {
        return reservationItem;
    }

    public String getTel() {
        return tel;
    }

    public String getUserId() {
        return userId;
    }

    public String getVehId() {
        return vehId;
    }

    public String getVinNo() {
        return vinNo;
    }

    public void setAscAddress(String ascAddress) {
        this.ascAddress = ascAddress;
    }

    public void setAscCity(String ascCity) {
        this.ascCity = ascCity;
    }

    public void setAscCode(String ascCode) {
        this.ascCode = ascCode;
    }

    public void setAscFullName(String ascFullName) {
        this.ascFullName = ascFullName;
    }

    public void setAscHotLine(String ascHotLine) {
        this.ascHotLine = ascHotLine;
    }

    public void setAscShortName(String ascShortName) {
        this.ascShortName = ascShortName;
    }

    /**
     * @param bookingOrderId
     *            the bookingOrderId to set
     */
    public void setBookingOrderId(String bookingOrderId) {
        this.bookingOrderId = bookingOrderId;
    }

    /**
     * @param createDate
     *            the createDate to set
     */
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Copies six dealer fields under different names: company address to ascAddress, full name to
     * ascFullName, name to ascShortName, hot line to ascHotLine, city to ascCity and code to
     * ascCode. A null record changes nothing, so earlier values stay in place.
     */
    public void setDealerData(MatintainDealerListInfo2 data) {
        if (data != null) {
            this.ascAddress = data.getCompanyAddress();
            this.ascCode = data.getAscCode();
            this.ascCity = data.getCity();
            this.ascFullName = data.getAscFullname();
            this.ascHotLine = data.getHotLine();
            this.ascShortName = data.getAscName();
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param lastUpdateDate
     *            the lastUpdateDate to set
     */
    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    /**
     * @param localOrderStatus
     *            the localOrderStatus to set
     */
    public void setLocalOrderStatus(String localOrderStatus) {
        // Stores the status string as given; no value is checked.
        this.localOrderStatus = localOrderStatus;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReservationDate(String reservationDate) {
        this.reservationDate = reservationDate;
    }

    public void setReservationItem(String reservationItem) {
        this.reservationItem = reservationItem;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVehId(String vehId) {
        this.vehId = vehId;
    }

    public void setVinNo(String vinNo) {
        this.vinNo = vinNo;
    }

}
