package com.welreria.telematics.asapp.fragment;

import android.content.DialogInterface;

/**
 * The type Clear prefs click listener.
 */
class ClearPrefsClickListener implements DialogInterface.OnClickListener {
    /**
     * Mycar fragment.
     */
    final MyCarFragment myCarFragment;

    /**
     * Instantiates a new Clear prefs click listener.
     *
     * @param myCarFragment the mycar fragment
     */
    ClearPrefsClickListener(MyCarFragment myCarFragment) {
        this.myCarFragment = myCarFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        myCarFragment.unbindCar();
        // Battery preferences are wiped only when pendingBatteryRefresh is set, which
        // VehicleInfoListener sets for model code BP34; the unbind call comes first.
        if (myCarFragment.pendingBatteryRefresh) {
            myCarFragment.batteryPrefsEditor.clear();
            myCarFragment.batteryPrefsEditor.commit();
        }
    }
}
