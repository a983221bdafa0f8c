/*
 * Pauses the scan fragment when a dialog appears, which closes the camera and stops decoding while
 * the dialog is up.
 */
package com.welreria.telematics.asapp.fragment;

import android.content.DialogInterface;

class PauseOnShowListener implements DialogInterface.OnShowListener {

    final ScanFragment fragment;

    PauseOnShowListener(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        fragment.onPause();
    }
}
