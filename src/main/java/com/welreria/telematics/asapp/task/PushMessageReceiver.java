/*
 * Receives push-service callbacks. A bind or unbind result updates a bind flag, and the bind
 * result is also relayed to one static BindListener. Each incoming message is parsed and filtered
 * by user. It is then shown as a notification while the app is in the background, saved to the
 * message table, and passed to every registered MessageListener. Notification ids come from
 * nextMessageId, a counter persisted in preferences and cached in a static field. A tap broadcasts
 * this class's name as its action, which PushMessageClickReceiver handles.
 */
package com.welreria.telematics.asapp.task;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.MessageDao;
import com.welreria.telematics.asapp.entity.json.MessageAttrEntity;
import com.welreria.telematics.asapp.entity.json.MessageNotificationEntity;
import com.welreria.telematics.asapp.entity.json.MessagePushEntity;
import com.welreria.telematics.asapp.util.AppBindUtil;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.DialogListeners;
import com.welreria.telematics.asapp.volley.JSONHelper;

import java.util.HashSet;
import java.util.List;

import org.json.JSONException;

public class PushMessageReceiver extends FrontiaPushMessageReceiver {

    /**
     * A value below 1 means the counter is not loaded yet, so nextMessageId reads the stored value
     * on its first use.
     */
    private static int messageId = -1;
    /**
     * Shared by all receiver instances, because the push service may create a new receiver for
     * each callback; addMessageListener never puts null in it.
     */
    private static HashSet<DialogListeners.MessageListener> messageListeners = new HashSet<DialogListeners.MessageListener>();

    public static String getBaiduUserId(Context context) {

        String userId = new PreferenceHelper(context).getString("message_baidu_user_id");
        // An empty or missing stored id yields a fixed default string instead of null.
        return TextUtils.isEmpty(userId) ? "123456" : userId;
    }

    private void saveBaiduUserId(Context context, String userId) {
        new PreferenceHelper(context).putString("message_baidu_user_id", userId);
    }

    private void saveMessageRecord(Context context, String messageType, String messageContent, String userId) {

        // Writes through a readable database handle. The fourth argument is always 1 here, and
        // onMessage passes the string "-1" as the content rather than the message text.
        MessageDao.saveMessage(context, LocationApplication.getDatabaseHelper(context).getReadableDatabase(), userId, messageType, 1, messageContent);
    }

    @Override
    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {


        // An errorCode of 0 marks success, and only then are the bind flag and the user id saved.
        // The listener below still hears every result, failures included.
        if (errorCode == 0) {
            // 绑定用户id成功
            AppBindUtil.setBindFlag(context, true);
            this.saveBaiduUserId(context, userId);
        }

        if (bindListener != null) {
            bindListener.onBindResult(context, errorCode, appId, userId, channelId, requestId);
        }
    }

    @Override
    public void onDelTags(Context arg0, int arg1, List<String> arg2, List<String> arg3, String arg4) {

    }

    @Override
    public void onListTags(Context arg0, int arg1, List<String> arg2, String arg3) {

    }

    @SuppressLint("InlinedApi")
    @Override
    public synchronized void onMessage(Context context, String pushMessage, String customContentString) {
        try {
            // Parsing takes two steps: the push text gives a MessagePushEntity, whose attr string
            // is itself JSON for a MessageAttrEntity. A JSONException from either step is printed
            // and the message is dropped.
            MessagePushEntity messagePushEntity = JSONHelper.parseObject(pushMessage, MessagePushEntity.class);
            MessageAttrEntity messageAttrData = JSONHelper.parseObject(messagePushEntity.getAttr(), MessageAttrEntity.class);
            StringBuffer userIdStr = new StringBuffer(messageAttrData.getUser_id());
            String messageType = messageAttrData.getMessageType();
            if (userIdStr != null && userIdStr.length() > 0) {
                // user_id长度不固定，需要调整为50位，不足位数时从高位补0
                if (userIdStr.length() < 50) {
                    // Pads the id on the left with zeros up to 50 characters: an 8-character id
                    // gets 42 zeros at the front. The loop bound uses the original id's length,
                    // which stays fixed while the buffer grows. Ids of 50 characters or more are
                    // left unchanged.
                    for (int i = 0; i < 50 - messageAttrData.getUser_id().length(); i++) {
                        userIdStr.insert(0, "0");
                    }
                }
            }
            String userId = userIdStr.toString();

            // 未登录时处理所有消息，已登录时只处理属于当前用户的消息
            boolean isLogin = UserSession.isLogin(context);
            // When logged out, every message passes. When logged in, only messages whose padded id
            // equals the session user id pass; all others are neither shown, saved nor relayed.
            if (!isLogin || (isLogin && userId.equals(UserSession.getUserId(context)))) {

                boolean isForeground = AppUtils.isAppInForeground(context);
                // In the foreground no notification is posted, but the message is still saved and
                // relayed below.
                if (!isForeground) {

                    // 应用处于后台
                    Intent notificationIntent = new Intent("com.welreria.telematics.asapp.task.PushMessageReceiver");

                    // PushMessageClickReceiver needs both of these extras and ignores a tap that
                    // lacks either one.
                    notificationIntent.putExtra("type", messageType);
                    notificationIntent.putExtra("userId", userId);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Only on API level 12 does the broadcast also ask to reach stopped packages.
                    if (Build.VERSION.SDK_INT == 12) {
                        notificationIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    }
                    // 生成通知ID
                    int notificationId = PushMessageReceiver.nextMessageId(context);
                    // Using the notification id as the request code gives each notification its
                    // own PendingIntent, so one notification's extras are not replaced by
                    // another's. FLAG_ONE_SHOT lets the intent fire only once.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

                    // The push title fills the content text, the expanded big text and the ticker,
                    // while the app name is used as the notification title.
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                    // Notification.DEFAULT_ALL: sound, vibration and lights.
                    notificationBuilder.setAutoCancel(true).setContentIntent(pendingIntent)
                            .setStyle(new NotificationCompat.BigTextStyle(notificationBuilder).bigText(messagePushEntity.getTitle())).setContentText(messagePushEntity.getTitle())
                            .setContentTitle(context.getString(R.string.app_name)).setSmallIcon(R.drawable.logo_small)
                            .setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.logo_medium)).getBitmap()).setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL)
                            .setTicker(messagePushEntity.getTitle());

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    MessageNotificationEntity messageEntity = new MessageNotificationEntity();
                    messageEntity.setId(notificationId);
                    messageEntity.setUserId(userId);
                    messageEntity.setMessageType(messageType);
                    try {
                        // If posting fails, the error is printed and a short toast is shown.
                        // Saving and relaying still go ahead.
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    } catch (Exception e) {

                        e.printStackTrace();
                        LogUtil.showShortToast(context, "通知发送失败");
                    }
                }

                // 存储该用户收到的设备推送消息
                saveMessageRecord(context, messageType, "-1", userId);

                // 通知消息监听者
                if (!messageListeners.isEmpty()) {
                    // A page's listener leaves this static set when the page is destroyed, and
                    // adding the same one twice has no effect.
                    for (DialogListeners.MessageListener listener : messageListeners) {
                        // Each listener gets the parsed MessagePushEntity. Call order follows the
                        // HashSet, so it is not defined.
                        if (listener != null) {
                            listener.onMessageReceived(messagePushEntity);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNotificationClicked(Context arg0, String arg1, String arg2, String arg3) {
    }

    @Override
    public void onSetTags(Context arg0, int arg1, List<String> arg2, List<String> arg3, String arg4) {
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // Only a successful unbind clears the flag. Unbind results are not passed to the bind
        // listener.
        if (errorCode == 0) {
            //已经解绑成功
            AppBindUtil.setBindFlag(context, false);
        }
    }

    public interface BindListener {

        void onBindResult(Context context, int errorCode, String appId, String userId, String channelId, String requestId);
    }

    /**
     * A single static slot: each call to setBindListener replaces the previous listener, and null
     * stops relaying.
     */
    private static BindListener bindListener;

    public static void setBindListener(BindListener bindListener) {
        PushMessageReceiver.bindListener = bindListener;
    }

    public static void addMessageListener(DialogListeners.MessageListener listener) {
        // Null is never stored, so the set holds only real listeners.
        if (listener != null) {
            messageListeners.add(listener);
        }
    }

    public static void removeMessageListener(DialogListeners.MessageListener listener) {
        // Removing a listener that is not in the set does nothing.
        messageListeners.remove(listener);
    }

    /**
     * 获取消息ID
     */
    public static synchronized int nextMessageId(Context context) {
        // Returns -1 without touching the counter when context is null. Because the method is
        // static and synchronized, concurrent callers never receive the same id.
        if (context == null) {
            return -1;
        }

        PreferenceHelper sp = new PreferenceHelper(context);
        // The first call loads the stored next id, starting at 10000 when nothing has been stored
        // yet.
        if (messageId < 1) {
            messageId = sp.getInt("sp_key_message_id", 10000);
        }

        // At Integer.MAX_VALUE the counter wraps: MAX_VALUE itself is handed out and the stored
        // next id resets to 10000, so the increment below never overflows.
        if (messageId == Integer.MAX_VALUE) {
            messageId = 10000;
            sp.putInt("sp_key_message_id", messageId);
            return Integer.MAX_VALUE;
        } else {
            // The next id is stored before the current one is returned. With messageId at 10000,
            // this stores 10001 and the method returns 10000.
            messageId = messageId + 1;
            sp.putInt("sp_key_message_id", messageId);
        }

        return messageId - 1;
    }
}
