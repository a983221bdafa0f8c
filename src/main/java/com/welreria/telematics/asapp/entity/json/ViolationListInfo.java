/*
 * Top level of a violation-area response: a status string, an error message and a list of
 * ViolationProvince objects. Each province holds its own city list, so data runs from this object
 * to provinces to cities.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.ArrayList;

public class ViolationListInfo extends BaseInfo
{

    private static final long       serialVersionUID = 1L;
    public String                   ERRMSG;                  //错误信息
    public String                   STATUS;                  //状态
    /**
     * Null until set; setProvinces keeps the caller's list object itself, so later changes to that
     * list show up here.
     */
    public ArrayList<ViolationProvince> provinces;               //省份

    public String getERRMSG()
    {
        return ERRMSG;
    }

    public ArrayList<ViolationProvince> getProvinces()
    {
        return provinces;
    }

    public String getSTATUS()
    {
        return STATUS;
    }

    public void setERRMSG(String errmsg)
    {
        this.ERRMSG = errmsg;
    }

    public void setProvinces(ArrayList<ViolationProvince> provinces)
    {
        this.provinces = provinces;
    }

    public void setSTATUS(String status)
    {
        this.STATUS = status;
    }
}
