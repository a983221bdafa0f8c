/*
 * Closes the activity's cancelDialog and reports the pressed button to trackClick with false,
 * where OrderDetailConfirmListener cancels the order and reports true.
 */
package com.welreria.telematics.asapp;

import android.content.DialogInterface;

class OrderDetailCancelListener implements DialogInterface.OnClickListener {
    final OrderDetailActivity activity;

    OrderDetailCancelListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // A failing dismiss is only logged, so the click is still tracked.
            activity.cancelDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.trackClick(activity.cancelDialog.getButton(which), new Object[]{
                Boolean.valueOf(false)
        });
    }
}
