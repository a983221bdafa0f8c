/*
 * Dialog click handler for the vehicle edit screen: any button press, whatever its `which` value,
 * makes the activity run closePage and close the page.
 */
package com.welreria.telematics.asapp;

import android.content.DialogInterface;

class CarBindInfoEditVehicleDialogClickListener implements DialogInterface.OnClickListener {
    final CarBindInfoEditVechileActivity activity;

    CarBindInfoEditVehicleDialogClickListener(CarBindInfoEditVechileActivity carBindInfoEditVechileActivity) {
        this.activity = carBindInfoEditVechileActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.closePage();
    }
}
