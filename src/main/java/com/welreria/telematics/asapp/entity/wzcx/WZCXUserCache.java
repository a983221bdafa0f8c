/*
 * Keeps one user's saved car number, ecarBelong value, city name, city code and a list of Model
 * parameters, and the whole object can be serialized. WZCXRequest reads the car number, city code
 * and ecarBelong from it to build a request. Two static helpers convert Model lists to and from
 * JSON text through JSONHelper.
 */
package com.welreria.telematics.asapp.entity.wzcx;

import com.welreria.telematics.asapp.volley.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

public class WZCXUserCache implements Serializable {

    private static final long      serialVersionUID = -4116253102600934062L;

    private String                 userId;
    private String                 carNum;
    private String                 ecarBelong;
    private String                 cityName;
    private String                 cityCode;

    private ArrayList<Model>       model;

    /**
     * Turns JSON text back into a list of Model objects.
     */
    public static ArrayList<Model> parseFromJSON(String json) {
        ArrayList<Model> infoList = null;
        try {
            infoList = (ArrayList<Model>) JSONHelper.parseCollection(json, ArrayList.class,
                                                                     Model.class);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and infoList stays null, so callers must
            // check the result for null.
            e.printStackTrace();
        }
        return infoList;
    }

    /**
     * The counterpart of parseFromJSON: it produces the JSON text that parseFromJSON reads back.
     */
    public static String toModelJSON(ArrayList<Model> model) {
        return JSONHelper.toJSON(model);
    }

    public String getCarNum() {
        return carNum;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getEcarBelong() {
        return ecarBelong;
    }

    public ArrayList<Model> getModel() {
        return model;
    }

    public String getUserId() {
        return userId;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setEcarBelong(String ecarBelong) {
        this.ecarBelong = ecarBelong;
    }

    public void setModel(ArrayList<Model> model) {
        // Stores a new list that holds the same Model objects, so later adds or removes on the
        // caller's list do not reach this cache; edits to a Model itself still do. A null argument
        // throws NullPointerException.
        this.model = new ArrayList<Model>(model);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
