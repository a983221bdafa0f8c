/*
 * Movement method for an order's hotline text. On each finger lift it reports the tap to the
 * adapter's fragment through trackClick. It then passes every event on to LinkMovementMethod, so
 * the dial span still receives its click.
 */
package com.welreria.telematics.asapp.adapter;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.MaintenanceOrder;

class OrderLinkMovementMethod extends LinkMovementMethod {
    final MyOrderAdapter adapter;
    private final View view;
    private final MaintenanceOrder order;

    OrderLinkMovementMethod(MyOrderAdapter adapter, View view, MaintenanceOrder order) {
        this.adapter = adapter;
        this.view = view;
        this.order = order;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            adapter.orderListener.trackClick(view, order);
        }
        // Delegating every action, not only ACTION_UP, keeps span selection and scrolling
        // unchanged.
        return super.onTouchEvent(widget, buffer, event);
    }
}
