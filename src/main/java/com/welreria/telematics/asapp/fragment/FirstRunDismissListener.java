/*
 * Marks the first-run guide as seen when its dialog is dismissed, then restarts scanning through
 * the fragment's onResume.
 */
package com.welreria.telematics.asapp.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class FirstRunDismissListener implements DialogInterface.OnDismissListener {

    final ScanFragment fragment;
    private final SharedPreferences preferences;

    FirstRunDismissListener(ScanFragment fragment, SharedPreferences preferences) {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Storing false makes showFirstRunGuide skip the guide on later runs.
        preferences.edit().putBoolean("sp_key_first", false).commit();
        fragment.onResume();
    }
}
