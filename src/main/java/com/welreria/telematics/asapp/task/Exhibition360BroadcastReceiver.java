/*
 * Watches package add, remove and replace broadcasts for a single package, whose name comes from a
 * string resource, and forwards each of these events to one static listener. Broadcasts are
 * ignored while no listener is set, and any other package or action is ignored as well.
 */
package com.welreria.telematics.asapp.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welreria.telematics.asapp.R;

/**
 * 展厅360广播接收器
 */
public class Exhibition360BroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so one listener serves every instance of this receiver. Setting another listener
     * replaces it, and setting null stops all forwarding.
     */
    private static PackageChangeListener listener;

    public static void setListener(PackageChangeListener listener) {
        Exhibition360BroadcastReceiver.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null && listener != null) {
            String action = intent.getAction();
            String dataString = intent.getDataString();

            String packageName = dataString;
            // Package broadcasts carry data such as "package:com.example.app", so the part after
            // the first colon is the package name. Without a colon, the whole string is compared.
            if (!TextUtils.isEmpty(dataString) && dataString.contains(":")) {
                packageName = dataString.substring(dataString.indexOf(":") + 1);
            }

            // An empty or null package name simply fails this comparison, because equals is called
            // on the resource string.
            if (context.getString(R.string.exhibitionroom_360_package_name).equals(packageName)) {

                // Only these three actions are forwarded; any other action for the watched package
                // does nothing.
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {

                    if (listener != null) {
                        listener.onPackageAdded();
                    }
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

                    if (listener != null) {
                        listener.onPackageRemoved();
                    }
                } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {

                    if (listener != null) {
                        listener.onPackageReplaced();
                    }
                }
            }
        }
    }

    public interface PackageChangeListener {

        void onPackageAdded();

        void onPackageRemoved();

        void onPackageReplaced();
    }
}
