/*
 * Handles taps on notifications built by PushMessageReceiver, which sends this receiver's action
 * along with type and userId extras. During a forced update, a tap only reopens the top activity
 * of the app's task. Otherwise the receiver clears all notifications and opens either the message
 * list, for the matching logged-in user, or the task's top activity, falling back to
 * WelcomeActivity. Any exception is printed and swallowed.
 */
package com.welreria.telematics.asapp.task;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welreria.telematics.asapp.MessageInfoListActivity;
import com.welreria.telematics.asapp.UpdateActivity;
import com.welreria.telematics.asapp.WelcomeActivity;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.UserSession;

public class PushMessageClickReceiver extends BroadcastReceiver {

    @Override
    public synchronized void onReceive(Context context, Intent intent) {


        try {
            if (intent != null) {
                // Only the action that PushMessageReceiver puts on its notification intents is
                // handled; every other broadcast does nothing.
                if ("com.welreria.telematics.asapp.task.PushMessageReceiver".equals(intent.getAction())) {


                    // Looked up before any branch because both the forced-update path and the
                    // non-matching-user path reopen this task's top activity.
                    ActivityManager.RunningTaskInfo currentRunningTask = AppUtils.getTopTaskForPackage(context, context.getPackageName());


                    //强制升级状态下，点击通知时直接回到当前任务栈顶的Activity
                    if (UpdateActivity.forceUpdating) {

                        if (currentRunningTask != null && currentRunningTask.topActivity != null) {
                            String className = currentRunningTask.topActivity.getClassName();
                            if (!TextUtils.isEmpty(className)) {

                                Intent curIntent = null;
                                try {
                                    // If the top activity's class cannot be loaded, curIntent
                                    // stays null and nothing is started.
                                    curIntent = new Intent(context, Class.forName(className));
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                if (curIntent != null) {
                                    curIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(curIntent);
                                }
                            }
                        }

                        // Returns whether or not an activity was started, so during a forced
                        // update a tap never opens the message list and the posted notifications
                        // stay in place.
                        return;
                    }


                    String messageType = intent.getStringExtra("type");
                    String strUserId = intent.getStringExtra("userId");
                    // A tap that lacks either extra is ignored before anything is cancelled.
                    if (TextUtils.isEmpty(messageType) || TextUtils.isEmpty(strUserId)) {
                        return;
                    }
                    NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Removes every notification this app has posted, not only the one that was
                    // tapped.
                    mgr.cancelAll();

                    Intent nextIntent = null;
                    // Opening the message list needs both a login and a match with the user id
                    // from the push. That id arrives already zero-padded to 50 characters by
                    // PushMessageReceiver, and the comparison uses the padded form.
                    if (UserSession.isLogin(context) && strUserId.equals(UserSession.getUserId(context))) {

                        nextIntent = new Intent(context, MessageInfoListActivity.class);
                        nextIntent.putExtra("intent_key_message_type", messageType);
                        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {

                        // WelcomeActivity is the fallback. It is kept when no top activity is
                        // found or the top activity's class fails to load.
                        nextIntent = new Intent(context, WelcomeActivity.class);

                        //设置当前任务栈顶级Activity
                        if (currentRunningTask != null && currentRunningTask.topActivity != null) {
                            String className = currentRunningTask.topActivity.getClassName();
                            if (!TextUtils.isEmpty(className)) {
                                try {
                                    nextIntent = new Intent(context, Class.forName(className));
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    if (nextIntent != null) {
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                        // receiver's Context rather than from an activity.
                        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(nextIntent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
