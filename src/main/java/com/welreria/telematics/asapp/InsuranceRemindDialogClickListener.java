/*
 * Dialog button handler for InsuranceRemindActivity that ignores which button was pressed and
 * always calls the activity's exitPage.
 */
package com.welreria.telematics.asapp;

import android.content.DialogInterface;

class InsuranceRemindDialogClickListener implements DialogInterface.OnClickListener {
    final InsuranceRemindActivity activity;

    InsuranceRemindDialogClickListener(InsuranceRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitPage();
    }
}
