/*
 * Holds one province entry made of a full name, a short form and an id. The constructor sets all
 * three, and each one can be replaced later through its setter.
 */
package com.welreria.telematics.asapp.entity.view;

public class GridProvinceItem {

    private String province;
    private String provinceShort;
    private String id;

    /**
     * The short form comes first in the argument list, ahead of the full name, so callers must
     * pass the two names in that order.
     */
    public GridProvinceItem(String provinceShort, String province, String id) {
        this.province = province;
        this.provinceShort = provinceShort;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceShort() {
        return provinceShort;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceShort(String provinceShort) {
        this.provinceShort = provinceShort;
    }

}
