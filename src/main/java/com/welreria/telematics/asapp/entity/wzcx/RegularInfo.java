/*
 * Pairs a matcher string with a description; Model keeps a list of these in regulars. Both fields
 * are public and also reachable through getters and setters.
 */
package com.welreria.telematics.asapp.entity.wzcx;

import com.welreria.telematics.asapp.entity.json.BaseInfo;

public class RegularInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    public String desc;
    public String matcher;

    public String getDesc() {
        return desc;
    }

    public String getMatcher() {
        return matcher;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMatcher(String matcher) {
        this.matcher = matcher;
    }

}
