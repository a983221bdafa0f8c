/*
 * Receives the violation-query response and stores its province list in the static
 * ViolationQueryFragment.provinces. When built with a nonzero needBind, it also starts
 * CarBindActivity for a result under request code 105, passing that list in a bundle.
 */
package com.welreria.telematics.asapp.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.welreria.telematics.asapp.CarBindActivity;
import com.welreria.telematics.asapp.entity.json.ViolationListInfo;

class ViolationResponseListener implements
		Response.Listener<ViolationListInfo> {
	final ViolationQueryFragment fragment;
	private final int needBind;

	ViolationResponseListener(ViolationQueryFragment fragment, int needBind) {
		this.fragment = fragment;
		this.needBind = needBind;
	}

	public void handleViolations(ViolationListInfo info) {
		this.fragment.dismissProgress();
		// A null response only dismisses the progress indicator; provinces keeps its earlier value
		// and nothing is started.
		if (info != null) {
			ViolationQueryFragment.provinces = info.provinces;
			
			if (this.needBind != 0) {
				Intent intent = new Intent(this.fragment.activity,
						CarBindActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", ViolationQueryFragment.provinces);
				intent.putExtra("bdl", bundle);
				this.fragment.startActivityForResult(intent, 105);
			}
		}
	}

	@Override
	public void onResponse(ViolationListInfo response) {
		handleViolations(response);
	}
}
