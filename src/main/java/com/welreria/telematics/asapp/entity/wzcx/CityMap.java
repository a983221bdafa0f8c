/*
 * A serializable BaseInfo record that pairs a city code with a string of parameter ids. Both
 * fields are public, so they can be read directly or through the getters.
 */
package com.welreria.telematics.asapp.entity.wzcx;

import com.welreria.telematics.asapp.entity.json.BaseInfo;

public class CityMap extends BaseInfo {

    private static final long serialVersionUID = 1L;

    public String cityeCode;
    public String paramIds;

    public String getCityeCode() {
        return cityeCode;
    }

    public String getParamIds() {
        return paramIds;
    }

    public void setCityeCode(String cityeCode) {
        this.cityeCode = cityeCode;
    }

    public void setParamIds(String paramIds) {
        this.paramIds = paramIds;
    }

}
