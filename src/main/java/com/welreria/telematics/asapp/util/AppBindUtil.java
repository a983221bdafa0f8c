/*
 * Keeps the app's activation flag in the default SharedPreferences and reads string meta-data from
 * the manifest. setBindFlag writes "ok" or "not" under "bind_flag". isBound reports true only when
 * that stored value equals "ok" ignoring case, so a flag that was never written reads as not
 * bound.
 */
package com.welreria.telematics.asapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * APP激活状态工具类
 */
public class AppBindUtil {

    /**
     * 根据Key读取AndroidManifest中配置的meta-data字符串
     *
     * @param context 上下文
     * @param key     metaDataKey
     * @return 返回对应的值，未找到时返回null
     */
    public static String getMetaDataString(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        String string = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Null comes back when the app has no meta-data, the key is absent, or the entry is
            // not a string; a numeric meta-data value is stored as a number, so getString gives
            // null for it.
            Bundle bundle = appInfo != null ? appInfo.metaData : null;
            if (bundle != null) {
                string = bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return string;
    }

    /**
     * 保存APP激活状态
     *
     * @param context 上下文
     * @param success 激活成功
     */
    public static void setBindFlag(Context context, boolean success) {
        String flag = success ? "ok" : "not";
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bind_flag", flag);
        // Because commit writes at once, an isBound call made straight after sees the new value.
        editor.commit();//使用同步提交
    }

    /**
     * 根据本地缓存判断APP激活状态
     *
     * @param context App系统上下文
     * @return TRUE表示激活, false:表示未激活
     */
    public static boolean isBound(Context context) {
        boolean hasBind = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String flag = sp.getString("bind_flag", "");
        hasBind = "ok".equalsIgnoreCase(flag);
        return hasBind;
    }

}
