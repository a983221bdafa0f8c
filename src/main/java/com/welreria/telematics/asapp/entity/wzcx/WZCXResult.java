/*
 * Holds a query response: status, error message, message, system time and use_cache strings, plus
 * the WZCX list of WZCXInfo records. All fields are public. The getters return the stored list
 * itself rather than a copy.
 */
package com.welreria.telematics.asapp.entity.wzcx;

import com.welreria.telematics.asapp.entity.json.BaseInfo;

import java.util.ArrayList;

public class WZCXResult extends BaseInfo {

    private static final long serialVersionUID = 1L;

    public String ERRMSG;
    public String message;
    public String STATUS;
    public String SYSTIME;
    public String use_cache;
    public ArrayList<WZCXInfo> WZCX;

    public String getERRMSG() {
        return ERRMSG;
    }

    public String getMessage() {
        return message;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getSYSTIME() {
        return SYSTIME;
    }

    public String getUse_cache() {
        return use_cache;
    }

    public ArrayList<WZCXInfo> getWZCX() {
        return WZCX;
    }

    /**
     * The capitalized field is assigned directly because the parameter name differs only in case.
     * The STATUS, SYSTIME and WZCX setters work the same way.
     */
    public void setERRMSG(String eRRMSG) {
        ERRMSG = eRRMSG;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSTATUS(String sTATUS) {
        STATUS = sTATUS;
    }

    public void setSYSTIME(String sYSTIME) {
        SYSTIME = sYSTIME;
    }

    public void setUse_cache(String use_cache) {
        this.use_cache = use_cache;
    }

    public void setWZCX(ArrayList<WZCXInfo> wZCX) {
        WZCX = wZCX;
    }

}
