/*
 * Marks the first-run guide as seen when its dialog is cancelled, then restarts scanning by
 * calling the fragment's onResume.
 */
package com.welreria.telematics.asapp.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class FirstRunCancelListener implements DialogInterface.OnCancelListener {
    final ScanFragment fragment;
    private final SharedPreferences preferences;

    FirstRunCancelListener(ScanFragment fragment, SharedPreferences preferences) {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // commit writes synchronously, so the flag is stored before scanning resumes.
        preferences.edit().putBoolean("sp_key_first", false).commit();
        fragment.onResume();
    }
}
