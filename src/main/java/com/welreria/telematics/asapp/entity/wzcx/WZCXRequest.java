/*
 * Collects six request parameters and turns them into a string map through getRequestMap. It can
 * be built empty, from a WZCXUserCache, or from all six values given directly. Setters can change
 * any field before the map is taken, and each call to the map reflects the current values.
 */
package com.welreria.telematics.asapp.entity.wzcx;

import com.welreria.telematics.asapp.entity.json.BaseInfo;

import java.util.HashMap;

public class WZCXRequest extends BaseInfo {

    private static final long serialVersionUID = 7756094863462363526L;

    private String appKey;
    private String carNum;
    private String ecarBelong;
    private String ecarPart;
    private String ecarType;
    private String cityCode;

    private HashMap<String, String> data;

    public WZCXRequest() {
    }

    /**
     * When cacheInfo is null, every field stays null. This constructor never sets appKey, so it
     * must come from setAppKey, or the map will hold null under that key.
     */
    public WZCXRequest(WZCXUserCache cacheInfo) {
        if (cacheInfo != null) {
            carNum = cacheInfo.getCarNum();
            cityCode = cacheInfo.getCityCode();
            // The type is the fixed string "02" for every request built from a cache.
            ecarType = "02";
            ecarBelong = cacheInfo.getEcarBelong();
            // Drops the first character of the car number: "A12345" gives "12345". A null carNum
            // throws NullPointerException, and an empty one throws
            // StringIndexOutOfBoundsException.
            ecarPart = carNum.substring(1);
        }
    }

    public WZCXRequest(String appKey, String carNum, String ecarBelong, String ecarPart, String ecarType, String cityCode) {
        this.appKey = appKey;
        this.carNum = carNum;
        this.ecarBelong = ecarBelong;
        this.ecarPart = ecarPart;
        this.ecarType = ecarType;
        this.cityCode = cityCode;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getEcarBelong() {
        return ecarBelong;
    }

    public String getEcarPart() {
        return ecarPart;
    }

    public String getEcarType() {
        return ecarType;
    }

    /**
     * The map is created once and then refilled on every call, so a map returned earlier changes
     * along with later calls. Each of the six keys is overwritten with the current field value,
     * null included.
     */
    public HashMap<String, String> getRequestMap() {

        if (data == null) {
            data = new HashMap<String, String>();
        }
        data.put("appKey", appKey);
        data.put("carNum", carNum);
        data.put("ecarBelong", ecarBelong);
        data.put("ecarPart", ecarPart);
        data.put("ecarType", ecarType);
        data.put("cityCode", cityCode);
        return data;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setEcarBelong(String ecarBelong) {
        this.ecarBelong = ecarBelong;
    }

    public void setEcarPart(String ecarPart) {
        this.ecarPart = ecarPart;
    }

    public void setEcarType(String ecarType) {
        this.ecarType = ecarType;
    }

}
