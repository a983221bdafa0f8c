/*
 * Runs when the user confirms the unbind dialog on CarBindInfoActivity. For one specific vehicle
 * model id it first clears the "battery" preferences file, then starts the unbinding.
 */
package com.welreria.telematics.asapp;

import android.content.Context;
import android.content.DialogInterface;

class CarBindInfoDialogClickListener implements DialogInterface.OnClickListener {
    final CarBindInfoActivity activity;

    CarBindInfoDialogClickListener(CarBindInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 该车型需清除电量缓存
        if ("10000000000880".equalsIgnoreCase(activity.vehicleInfo.vehicleModelId)) {
            // commit() writes synchronously, so the preferences are cleared before cancelVehicleBinding
            // runs.
            activity.getSharedPreferences("battery", Context.MODE_PRIVATE).edit().clear().commit();
        }
        // Unbinding runs for every model and every button index passed as which.
        activity.cancelVehicleBinding();
    }
}
