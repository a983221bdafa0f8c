package com.welreria.telematics.asapp.entity.json;

/**
 * Coordinates are held as text and reachable both through public fields and through accessors,
 * which read the same values. Nothing here parses or range-checks them.
 */
public class LngLatInfo extends BaseInfo {
    private static final long serialVersionUID = 1L;
    public String             openId;
    public String             id;
    public String             lng;
    public String             lat;
    public String             lng01;
    public String             lat01;

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the lng01
     */
    public String getLag01() {
        // getLag01 and setLag01 are the accessors for lng01; there is no getLng01.
        return lng01;
    }

    /**
     * @return the lat
     */
    public String getLat() {
        return lat;
    }

    /**
     * @return the lat01
     */
    public String getLat01() {
        return lat01;
    }

    /**
     * @return the lng
     */
    public String getLng() {
        return lng;
    }

    /**
     * @return the openId
     */
    public String getOpenId() {
        return openId;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param lng01
     *            the lng01 to set
     */
    public void setLag01(String lng01) {
        this.lng01 = lng01;
    }

    /**
     * @param lat
     *            the lat to set
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * @param lat01
     *            the lat01 to set
     */
    public void setLat01(String lat01) {
        this.lat01 = lat01;
    }

    /**
     * @param lng
     *            the lng to set
     */
    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * @param openId
     *            the openId to set
     */
    public void setOpenId(String openId) {
        this.openId = openId;
    }

}
