/*
 * Click listener that closes ScanResultActivity when its view is tapped.
 */
package com.welreria.telematics.asapp;

import android.view.View;

class ScanResultCloseListener implements View.OnClickListener {
    final ScanResultActivity activity;

    ScanResultCloseListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
