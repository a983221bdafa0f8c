/*
 * Closes the activity's location-failure dialog when its button is pressed; any exception from
 * dismissing, such as a dialog field that is still null, is only printed.
 */
package com.welreria.telematics.asapp;

import android.view.View;

import com.welreria.telematics.asapp.view.MessageDialog;

/**
 * 关闭定位失败提示框
 */
class InspectionStationDialogButtonListener implements MessageDialog.ButtonClickCallback {
    final InspectionStationActivity activity;

    InspectionStationDialogButtonListener(InspectionStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View view) {
        try {
            activity.locationDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
