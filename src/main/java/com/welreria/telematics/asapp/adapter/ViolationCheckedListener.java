/*
 * Keeps a violation row's gist text and the adapter's checkedMap in step with its expand checkbox.
 * Checking makes the text multi-line and stores true. Unchecking returns the text to one line and
 * removes the entry, so a later getView restores the same state for that record.
 */
package com.welreria.telematics.asapp.adapter;

import android.widget.CompoundButton;

import com.welreria.telematics.asapp.entity.wzcx.WZCXInfo;

class ViolationCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ViolationAdapter adapter;
    private final ViolationAdapter.ViolationViewHolder holder;
    private final WZCXInfo violation;

    ViolationCheckedListener(ViolationAdapter adapter, ViolationAdapter.ViolationViewHolder holder, WZCXInfo violation) {
        this.adapter = adapter;
        this.holder = holder;
        this.violation = violation;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            holder.gistText.setSingleLine(false);
            adapter.checkedMap.put(violation, true);
        } else {
            // The ellipsize mode set in getView stays in place, so the collapsed text is truncated
            // again.
            holder.gistText.setSingleLine();
            adapter.checkedMap.remove(violation);
        }
    }
}
