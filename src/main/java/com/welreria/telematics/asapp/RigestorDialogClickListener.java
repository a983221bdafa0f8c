/*
 * Any button in the dialog closes RigestorActivity through finishWithResult; the which index is
 * not checked.
 */
package com.welreria.telematics.asapp;

import android.content.DialogInterface;

/**
 * 提示框的点击事件
 */
class RigestorDialogClickListener implements DialogInterface.OnClickListener {
    final RigestorActivity activity;

    RigestorDialogClickListener(RigestorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishWithResult();
    }
}
