/*
 * Stand-in for the Baidu push SDK's PushManager. No push server is reached: startWork binds at once
 * and reports the result to the app's FrontiaPushMessageReceiver as the SDK's RECEIVE broadcast
 * (method "method_bind"). A push is delivered by sending the MESSAGE broadcast to the app (see
 * FrontiaPushMessageReceiver).
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

    public static final int LOGIN_TYPE_API_KEY = 0;

    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    /** Bind result when the API key is missing or the login type is not the API key. */
    public static final int ERROR_BIND_FAILED = 10001;

    /**
     * Binds the app under its API key. The same app always gets the same user and channel ids. The
     * result arrives asynchronously, as the broadcast.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        boolean ok = loginType == LOGIN_TYPE_API_KEY && !TextUtils.isEmpty(apiKey);
        String packageName = context.getPackageName();
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(packageName);
        intent.putExtra("method", "method_bind");
        intent.putExtra("error_msg", ok ? 0 : ERROR_BIND_FAILED);
        intent.putExtra("app_id", ok ? apiKey : null);
        intent.putExtra("user_id", ok ? idOf("user", packageName, apiKey) : null);
        intent.putExtra("channel_id", ok ? idOf("channel", packageName, apiKey) : null);
        intent.putExtra("request_id", UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }

    private static String idOf(String kind, String packageName, String apiKey) {
        return Long.toString(UUID.nameUUIDFromBytes((kind + packageName + apiKey).getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
    }
}
