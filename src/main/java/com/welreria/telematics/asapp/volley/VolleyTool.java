package com.welreria.telematics.asapp.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, made on the application context at first use.
 */
public class VolleyTool {

    private static VolleyTool instance;

    private RequestQueue mRequestQueue;

    private VolleyTool(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyTool getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyTool(context);
        }
        return instance;
    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Cancels every queued request whose tag is the given object.
     */
    public void cancel(Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}
