/*
 * Handles the button of the location error dialog by dismissing it; any exception from dismiss is
 * printed and kept inside the click handler.
 */
package com.welreria.telematics.asapp.fragment;

import android.view.View;

import com.welreria.telematics.asapp.view.MessageDialog;

class LocationDialogListener implements MessageDialog.ButtonClickCallback {

    final ScanFragment fragment;

    LocationDialogListener(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(View view) {
        try {
            fragment.locationDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
