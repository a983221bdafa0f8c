/*
 * Plain data holder for one region used in annual vehicle inspection lookups: an id, a Chinese
 * display name and a short province or city abbreviation, reachable both as public fields and
 * through accessors.
 */
package com.welreria.telematics.asapp.entity.json;

/**
 * 年检地区信息
 */
public class CarCheckCityInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    public String id;
    // 中文名称
    public String nameCn;
    // 省市简称
    public String shortName;
	
	public String getId() {
		return id;
	}
	public String getNameCn() {
		return nameCn;
	}
	public String getShortName() {
		return shortName;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
    
    
}
