/*
 * Any button in the dialog closes SuggestionActivity with RESULT_CANCELED.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 提示框的点击事件
 */
class SuggestionDialogClickListener implements DialogInterface.OnClickListener {
    final SuggestionActivity activity;

    SuggestionDialogClickListener(SuggestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishWithResult(Activity.RESULT_CANCELED);
    }
}
