/*
 * Cancels the order through the activity, then reports the pressed cancelDialog button to
 * trackClick with true; this handler makes no dismiss call of its own.
 */
package com.welreria.telematics.asapp;

import android.content.DialogInterface;

class OrderDetailConfirmListener implements DialogInterface.OnClickListener {
    final OrderDetailActivity activity;

    OrderDetailConfirmListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cancelOrder();
        activity.trackClick(activity.cancelDialog.getButton(which), new Object[]{
                Boolean.valueOf(true)
        });
    }
}
