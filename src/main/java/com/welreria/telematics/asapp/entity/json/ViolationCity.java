/*
 * Describes one city as seven public string fields, each with a plain getter and setter over the
 * same field; ViolationProvince keeps a list of these. No field has an initializer, so every
 * getter returns null until that field is set.
 */
package com.welreria.telematics.asapp.entity.json;

public class ViolationCity extends BaseInfo
{

    private static final long serialVersionUID = 1L;
    public String   cityname;
    public String   pingyin;    //拼音
    public String   citycode;
    public String   avaliable;
    /**
     * Latitude and longitude are strings, not numbers, so they must be parsed before any
     * arithmetic and may be null if never set.
     */
    public String   latitude;
    public String   longitude;
    public String   web;

    public String getAvaliable()
    {
        return avaliable;
    }

    public String getCitycode()
    {
        return citycode;
    }

    public String getCityname()
    {
        return cityname;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public String getPingyin()
    {
        return pingyin;
    }

    public String getWeb()
    {
        return web;
    }

    
    public void setAvaliable(String avaliable)
    {
        this.avaliable = avaliable;
    }

    public void setCitycode(String citycode)
    {
        this.citycode = citycode;
    }

    public void setCityname(String cityname)
    {
        this.cityname = cityname;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public void setPingyin(String pingyin)
    {
        this.pingyin = pingyin;
    }

    public void setWeb(String web)
    {
        this.web = web;
    }
}
