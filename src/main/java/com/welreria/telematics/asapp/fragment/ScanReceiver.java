/*
 * Receives the location broadcasts registered by ScanFragment.startLocation, and shows the
 * fragment's location error dialog when the coordinates are missing or not positive.
 */
package com.welreria.telematics.asapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScanReceiver extends BroadcastReceiver {

    final ScanFragment fragment;

    ScanReceiver(ScanFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("接收广播action：" + intent.getAction());
        if (intent.getAction().equals("com.welreria.telematics.asapp.action")) {
            // With the -1 defaults a missing extra counts as failure, and any value at or below
            // zero, such as a latitude of 0.0, brings up the dialog.
            double lat = intent.getDoubleExtra("lat", -1);
            double lng = intent.getDoubleExtra("lng", -1);
            if (lat <= 0 || lng <= 0) {
                fragment.showLocationError();
            }
        } else if (intent.getAction().equals("com.welreria.telematics.asapp.action.task")) {
            System.out.println("接收到数据====");
        }
    }
}
