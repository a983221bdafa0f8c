/*
 * Mirror of OrderSubmitFirstCheckedListener: every change of the watched box sets ckMaintain to
 * the opposite state, so checking it clears ckMaintain and unchecking it checks ckMaintain.
 */
package com.welreria.telematics.asapp;

import android.widget.CompoundButton;

//两个选项互斥
class OrderSubmitSecondCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final OrderSubmitActivity activity;

	OrderSubmitSecondCheckedListener( OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			activity.ckMaintain.setChecked(false);
		} else {
			activity.ckMaintain.setChecked(true);
		}
	}

}
