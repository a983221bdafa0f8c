/*
 * Keeps the signed-in user's session: a login flag, the user's UserInfo and the bound VehicleInfo,
 * read from and written to JSON through JSONHelper. setLoginData and clearLoginData move the
 * session into and out of the logged-in state. The flag helpers read and write "true"/"1" strings
 * on the held UserInfo and VehicleInfo. The setters that edit vehicle details do nothing until
 * setVehicleInfo has supplied a vehicle.
 */
package com.welreria.telematics.asapp.entity.json;

import android.content.Context;

import com.welreria.telematics.asapp.volley.JSONHelper;

import org.json.JSONException;

/**
 * 用户信息
 * 
 */
public class UserStatic {

    /** 用户基本信息 */
    private UserInfo userInfo;

    /** 是否已经登入 */
    private boolean isLogin;
    
    /** 用户绑定车辆信息 */
    private VehicleInfo vehicleInfo;

    public UserStatic() {
        this.isLogin = false;
    }

    /**
     * Returns null, after printing the stack trace, when JSONHelper throws JSONException for text
     * it cannot parse.
     */
    public static UserStatic fromJSON(String jsonString) {
        UserStatic userStatic = null;

        try {
            userStatic = JSONHelper.parseObject(jsonString, UserStatic.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userStatic;
    }

    public static String toJSON(UserStatic userStatic) {
        return JSONHelper.toJSON(userStatic);
    }

    public void clearLoginData() {

        isLogin = false;
        userInfo = null;
        vehicleInfo = null;
    }

    public boolean getIsLogin() {
        return this.isLogin;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public VehicleInfo getVehicleInfo() {
        return this.vehicleInfo;
    }

    /**
     * Counts the car as bound only for the exact strings "true" or "1", so "TRUE", "yes" or a null
     * userInfo all give false.
     */
    public boolean isHasBindCar() {
        return (this.userInfo != null &&
                ("true".equals(this.userInfo.getBindingCar()) || "1".equals(this.userInfo.getBindingCar())));
    }

    public boolean isHasVerified() {
        return (this.vehicleInfo != null &&
                ("true".equals(this.vehicleInfo.getHasVerfied()) || "1".equals(this.vehicleInfo.getHasVerfied())));
    }

    /**
     * false is stored as an empty string, which isHasBindCar reads back as false. With no userInfo
     * the call is ignored.
     */
    public void setHasBindCar(boolean hasBindCar) {
        if (this.userInfo != null) {
            this.userInfo.setBindingCar(hasBindCar ? "true" : "");
        }
    }

    public void setHasVerified(boolean hasVerified) {
        if (this.vehicleInfo != null) {
            this.vehicleInfo.setHasVerfied(hasVerified ? "true" : "");
        }
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Only userInfo and the flag change here. vehicleInfo keeps its earlier value, so a vehicle
     * from a previous session stays until clearLoginData or setVehicleInfo replaces it.
     */
    public void setLoginData(UserInfo userInfo) {

        isLogin = true;
        this.userInfo = userInfo;
    }

    public void setNickName(Context context, String nickName) {
        if (this.vehicleInfo != null) {
            this.vehicleInfo.nickname = nickName;
        }
    }

    public void setOwnerName(Context context, String ownerName) {
        if (this.vehicleInfo != null) {
            this.vehicleInfo.ownerName = ownerName;
        }
    }

    public void setSex(Context context, String sex) {
        if (this.vehicleInfo != null) {
            this.vehicleInfo.sex = sex;
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setVehicleInfo(VehicleInfo vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public void setVehicleNo(Context context, String vehicleNo) {
        if (this.vehicleInfo != null) {
            this.vehicleInfo.vehicleNo = vehicleNo;
        }
    }
}
