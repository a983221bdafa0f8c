/*
 * Submits only when validateInput passes, and tracks the click after submitOrder, so rejected
 * input is neither sent nor counted.
 */
package com.welreria.telematics.asapp;

import android.view.View;

//预约提交
class OrderSubmitClickListener implements View.OnClickListener {
	final OrderSubmitActivity activity;

	OrderSubmitClickListener( OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick( View v) {
		if(activity.validateInput()) {
			activity.submitOrder();
			activity.trackClick(v, new Object[0]);
		}
	}
}
