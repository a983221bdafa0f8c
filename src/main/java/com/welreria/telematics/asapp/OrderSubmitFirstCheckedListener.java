/*
 * Keeps two checkboxes opposite: each change of the watched box sets ckRepair to the inverse
 * state, so unchecking the watched box checks ckRepair.
 */
package com.welreria.telematics.asapp;

import android.widget.CompoundButton;

//两个选项互斥
class OrderSubmitFirstCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final OrderSubmitActivity activity;

	OrderSubmitFirstCheckedListener( OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			activity.ckRepair.setChecked(false);
		} else {
			activity.ckRepair.setChecked(true);
		}
	}

}
