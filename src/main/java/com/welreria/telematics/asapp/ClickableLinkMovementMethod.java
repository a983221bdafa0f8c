/*
 * Link movement method for the hotline text on the repair station detail screen. Each finger lift
 * records a click on hotLineView, and then the normal link handling runs, so a tap on the link
 * still triggers its span.
 */
package com.welreria.telematics.asapp;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

class ClickableLinkMovementMethod extends LinkMovementMethod {
    final RepairStationDetailActivity2 activity;

    ClickableLinkMovementMethod(RepairStationDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        // Every lift is tracked, even one that lands outside a link.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            activity.trackClick(activity.hotLineView);
        }
        return super.onTouchEvent(textView, spannable, motionEvent);
    }
}
