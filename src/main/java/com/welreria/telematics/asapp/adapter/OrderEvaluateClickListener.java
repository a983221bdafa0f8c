/*
 * Handles the evaluate button on an order row with status 3. It first reports the click to the
 * adapter's fragment, then opens OrderEvaluationActivity with the booking id. The activity is
 * started through the fragment's startActivityForResult with request code 1, so the result returns
 * to that fragment.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Intent;
import android.view.View;

import com.welreria.telematics.asapp.OrderEvaluationActivity;
import com.welreria.telematics.asapp.entity.json.MaintenanceOrder;

class OrderEvaluateClickListener implements View.OnClickListener {
    final MyOrderAdapter adapter;
    private final MaintenanceOrder order;
    private final int position;

    OrderEvaluateClickListener(MyOrderAdapter adapter, MaintenanceOrder order, int position) {
        this.adapter = adapter;
        this.order = order;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.orderListener.trackClick(v, order);

        Intent intent = new Intent(adapter.context, OrderEvaluationActivity.class);
        // The id is read from the adapter's list at the stored position at click time.
        MaintenanceOrder item = (MaintenanceOrder) adapter.getItem(position);
        intent.putExtra("intent_key_order", item.getBookingOrderId());
        adapter.orderListener.startActivityForResult(intent, 1);
    }
}
