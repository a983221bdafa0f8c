package com.welreria.telematics.asapp;

import android.content.DialogInterface;

import com.welreria.telematics.asapp.util.AppUtils;

// 对话框确认按钮监听器
class OrderSubmitDialogListener implements DialogInterface.OnClickListener {
    /**
     * Leaves the screen without submitting, once the soft keyboard is hidden.
     */
    final OrderSubmitActivity activity;

    OrderSubmitDialogListener(OrderSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.hideSoftInput(activity);
        activity.confirmOrder();
    }
}
