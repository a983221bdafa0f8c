/*
 * Forwards a row's booking button click to the adapter's OnOrderClickListener when one is set. It
 * passes the dealer at the stored position, looked up in the adapter's list at click time.
 */
package com.welreria.telematics.asapp.adapter;

import android.view.View;

class RepairStationClickListener implements View.OnClickListener {
    final RepairStationAdapter adapter;
    private final int position;

    RepairStationClickListener(RepairStationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.orderClickListener != null)
            adapter.orderClickListener.onOrderClick(v, adapter.dealerList.getResultList().get(position));
    }
}
