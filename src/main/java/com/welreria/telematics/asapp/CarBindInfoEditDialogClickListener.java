/*
 * Dialog click handler that closes the car-bind-info edit page: whichever button is pressed,
 * whatever its `which` value, the activity's closePage runs.
 */
package com.welreria.telematics.asapp;

import android.content.DialogInterface;

class CarBindInfoEditDialogClickListener implements DialogInterface.OnClickListener {
    final CarBindInfoEditActivity activity;

    CarBindInfoEditDialogClickListener(CarBindInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.closePage();
    }
}
