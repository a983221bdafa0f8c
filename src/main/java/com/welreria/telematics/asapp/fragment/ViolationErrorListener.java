/*
 * Volley error callback for the violation query. It hides the fragment's progress indicator first,
 * then passes the error and the fragment's activity to the shared Volley error handler.
 */
package com.welreria.telematics.asapp.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

class ViolationErrorListener implements Response.ErrorListener {
	final ViolationQueryFragment fragment;

	ViolationErrorListener(ViolationQueryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) { this.fragment.dismissProgress();
		AppUtils.handleVolleyError(error, this.fragment.activity);
	}
}
