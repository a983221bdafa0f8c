/*
 * Stand-in for the Baidu map SDK's SDKInitializer. No map engine is started: it keeps the
 * application context, from which BitmapDescriptorFactory loads resources.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
