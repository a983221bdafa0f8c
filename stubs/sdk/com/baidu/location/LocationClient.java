/*
 * Stand-in for the Baidu location SDK's LocationClient. The receiver is a device, so the position
 * comes from system properties: baidu.location.latitude, .longitude, .province, .city, .district
 * and .address, by default central Shanghai. After start() the client delivers a fix to its
 * listeners on the main thread, and again every scan span while it runs.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation(option.isNeedAddress);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    private static BDLocation currentLocation(boolean withAddress) {
        BDLocation location = new BDLocation();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        location.latitude = Double.parseDouble(System.getProperty("baidu.location.latitude", "31.235824"));
        location.longitude = Double.parseDouble(System.getProperty("baidu.location.longitude", "121.480425"));
        location.radius = 40;
        if (withAddress) {
            location.province = System.getProperty("baidu.location.province", "上海市");
            location.city = System.getProperty("baidu.location.city", "上海市");
            location.district = System.getProperty("baidu.location.district", "黄浦区");
            location.addrStr = System.getProperty("baidu.location.address", "上海市黄浦区人民大道200号");
        }
        return location;
    }
}
