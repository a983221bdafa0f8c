/*
 * Lets a tap anywhere on the expand layout toggle the row's checkbox. The toggle fires
 * ViolationCheckedListener, which changes the gist text and records the state.
 */
package com.welreria.telematics.asapp.adapter;

import android.view.View;

class ViolationExpandClickListener implements View.OnClickListener {
    final ViolationAdapter adapter;
    private final ViolationAdapter.ViolationViewHolder holder;

    ViolationExpandClickListener(ViolationAdapter adapter, ViolationAdapter.ViolationViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.expandCheckBox.toggle();
    }
}
