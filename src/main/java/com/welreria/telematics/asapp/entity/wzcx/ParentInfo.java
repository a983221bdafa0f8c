/*
 * Carries a response made of status, error message and system time strings, together with two
 * lists: basicParam holds Model entries and cityMapping holds CityMap entries. All fields are
 * public, and the getters return the stored lists themselves.
 */
package com.welreria.telematics.asapp.entity.wzcx;

import com.welreria.telematics.asapp.entity.json.BaseInfo;

import java.util.ArrayList;

public class ParentInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    public String ERRMSG;
    public String STATUS;
    public String SYSTIME;
    public ArrayList<Model> basicParam;
    public ArrayList<CityMap> cityMapping;

    public ArrayList<Model> getBasicParam() {
        return basicParam;
    }

    public ArrayList<CityMap> getCityMapping() {
        return cityMapping;
    }

    public String getERRMSG() {
        return ERRMSG;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getSYSTIME() {
        return SYSTIME;
    }

    public void setBasicParam(ArrayList<Model> basicParam) {
        this.basicParam = basicParam;
    }

    public void setCityMapping(ArrayList<CityMap> cityMapping) {
        this.cityMapping = cityMapping;
    }

    /**
     * The parameter name differs only in case, so the assignment writes the public ERRMSG field.
     * The same holds for the STATUS and SYSTIME setters below.
     */
    public void setERRMSG(String eRRMSG) {
        ERRMSG = eRRMSG;
    }

    public void setSTATUS(String sTATUS) {
        STATUS = sTATUS;
    }

    public void setSYSTIME(String sYSTIME) {
        SYSTIME = sYSTIME;
    }

}
