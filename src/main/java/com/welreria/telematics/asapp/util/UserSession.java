/*
 * Holds the logged-in user's data and bound vehicle in one static UserStatic, loaded lazily as
 * JSON from the private "sp_file_userinfo" preferences. Every getter and setter goes through
 * getUserStatic, so the first call loads the cache and later calls use only the in-memory object.
 * Setters change that object alone: nothing reaches disk until saveUserStatic is called, and the
 * prefs are not reread while the cache is set. The wrapper methods dereference the cache directly,
 * so they need a non-null context.
 */
package com.welreria.telematics.asapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.entity.json.UserStatic;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;

/**
 * Description:用户及车辆信息的缓存与本地保存
 */
public class UserSession {
    /**
     * Process-wide cache shared by all callers; null until the first getUserStatic call with a
     * non-null context.
     */
    private static UserStatic userStatic;

    public static UserStatic getUserStatic(Context context) {

        if (context == null)
            return null;
        if (userStatic == null) {
            SharedPreferences sp = getUserPrefs(context);
            // When fromJSON returns null, an empty UserStatic is used instead, so from here on the
            // cache is non-null.
            userStatic = UserStatic.fromJSON(sp.getString("userStatic", ""));
            if (userStatic == null) {
                userStatic = new UserStatic();
            }
        }
        return userStatic;
    }

    /**
     * 将缓存的用户信息保存到本地
     *
     * @param context
     */
    public static void saveUserStatic(Context context) {
        if (context == null)
            return;
        // Saves nothing if the cache was never loaded; otherwise it writes the whole object as
        // JSON with a synchronous commit.
        if (userStatic != null) {
            getUserPrefs(context).edit()
                    .putString("userStatic", UserStatic.toJSON(userStatic)).commit(); // 提交修改
        }
    }

    public static void setUserInfo(Context context, UserInfo userInfo) {
        getUserStatic(context).setUserInfo(userInfo);
    }

    public static void setVehicleInfo(Context context, VehicleInfo vehicleInfo) {
        getUserStatic(context).setVehicleInfo(vehicleInfo);

        // Keeps the user's bindingCar string in step with the vehicle: "" when the vehicle is
        // cleared, "true" when one is set. Without a UserInfo, only the vehicle changes.
        if (vehicleInfo == null && getUserStatic(context).getUserInfo() != null) {
            getUserStatic(context).getUserInfo().setBindingCar("");
        } else if (vehicleInfo != null && getUserStatic(context).getUserInfo() != null) {
            getUserStatic(context).getUserInfo().setBindingCar("true");
        }
    }

    public static void setNickName(Context context, String nickName) {
        // These setters pass the context on to UserStatic along with the value.
        getUserStatic(context).setNickName(context, nickName);

    }

    public static void setSex(Context context, String sex) {
        getUserStatic(context).setSex(context, sex);
    }

    public static void setOwnerName(Context context, String ownerName) {
        getUserStatic(context).setOwnerName(context, ownerName);

    }

    public static void setVehicleNo(Context context, String vehicleNo) {
        getUserStatic(context).setVehicleNo(context, vehicleNo);
    }

    public static void setHasVerified(Context context, boolean hasVerified) {
        getUserStatic(context).setHasVerified(hasVerified);
    }

    public static boolean isVerified(Context context) {
        return getUserStatic(context).isHasVerified();
    }

    public static UserInfo getUserInfo(Context context) {
        return getUserStatic(context).getUserInfo();
    }

    public static VehicleInfo getVehicleInfo(Context context) {
        return getUserStatic(context).getVehicleInfo();
    }

    /**
     * Gives "" when no UserInfo is cached; the vehicle and user getters below follow the same
     * pattern.
     */
    public static String getUserId(Context context) {
        UserInfo info = getUserInfo(context);
        String userId = "";
        if (info != null) {
            userId = info.getUserId();
        }
        return userId;
    }

    public static String getUserIdTrimmed(Context context) {
        String userId = getUserId(context);
        // Remove the leading zeros of the userId
        if (userId != null && userId.length() > 0) {
            if (userId.startsWith("0")) {
                // Strips every leading zero: "000123" becomes "123" and "000" becomes "".
                userId = userId.replaceAll("^00*", "");
            }
        }
        return userId;
    }

    public static String getUserName(Context context) {
        UserInfo info = getUserInfo(context);
        String userName = "";
        if (info != null) {
            userName = info.getUserName();
        }
        return userName;
    }

    public static String getToken(Context context) {
        UserInfo info = getUserInfo(context);
        String token = "";
        if (info != null) {
            token = info.getToken();
        }
        return token;
    }

    public static String getVehicleModel(Context context) {
        VehicleInfo info = getVehicleInfo(context);
        String model = "";
        if (info != null) {
            model = info.getVehicleModel();
        }
        return model;
    }

    public static String getVehicleBrand(Context context) {

        VehicleInfo info = getVehicleInfo(context);
        String brand = "";
        if (info != null) {
            brand = info.getVehicleBrand();
        }
        return brand;
    }

    public static String getVehicleNo(Context context) {
        VehicleInfo info = getVehicleInfo(context);
        String plateNo = "";
        if (info != null) {
            plateNo = info.getVehicleNo();
        }
        return plateNo;
    }

    public static String getVinNo(Context context) {
        VehicleInfo info = getVehicleInfo(context);
        String carId = "";
        if (info != null) {
            carId = info.getVinNo();
        }
        return carId;

    }

    public static String getVehicleId(Context context) {
        VehicleInfo info = getVehicleInfo(context);
        String id = "";
        if (info != null) {
            id = info.getId();
        }
        return id;

    }

    public static String getResourceUrl(Context context) {
        VehicleInfo info = getVehicleInfo(context);
        String resourceUrl = "";
        if (info != null) {
            resourceUrl = info.getResourceUrl();
        }
        return resourceUrl;
    }

    public static String getEngineNo(Context context) {
        VehicleInfo info = getVehicleInfo(context);
        String engineNo = "";
        if (info != null) {
            engineNo = info.getEngineNo();
        }
        return engineNo;
    }

    public static boolean isHasBindCar(Context context) {
        return getUserStatic(context).isHasBindCar();
    }

    public static void setLogin(Context context, boolean login) {
        getUserStatic(context).setIsLogin(login);

    }

    public static boolean isLogin(Context context) {
        return getUserStatic(context).getIsLogin();
    }

    /**
     * Returns null for a null context; getUserStatic and saveUserStatic check the context before
     * calling it.
     */
    private static SharedPreferences getUserPrefs(Context context) {
        SharedPreferences share = null;
        if (context == null) {
            return null;
        } else {
            share = context.getSharedPreferences("sp_file_userinfo", Context.MODE_PRIVATE);
        }
        return share;
    }

    public static void setPassword(Context context, String password) {
        // Skips values that AppUtils.isEmptyOrNullString rejects and does nothing when no UserInfo
        // is cached; like the other setters, it does not persist the change.
        if (!AppUtils.isEmptyOrNullString(password)) {
            UserInfo userInfo = getUserInfo(context);
            if (userInfo != null) {
                userInfo.setPassword(password);
            }
        }
    }
}
