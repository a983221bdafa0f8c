/*
 * Stand-in for the Baidu map SDK's PoiInfo: one place found by a POI search.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String uid;
    public String name;
    public String address;
    public String city;
    public String phoneNum;
    public String postCode;
    public int type;
    public LatLng location;
    public boolean hasCaterDetails;
    public boolean isPano;
}
