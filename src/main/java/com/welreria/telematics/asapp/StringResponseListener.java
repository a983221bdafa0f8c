/*
 * Volley success callback for CarBindVechileActivity that casts the response to String and passes
 * it to handleResponse; a non-String response throws ClassCastException.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;

class StringResponseListener implements Response.Listener {
  final CarBindVechileActivity activity;

  StringResponseListener(CarBindVechileActivity activity) {
    this.activity = activity;
  }

  public void handleResponse(String result) {}

  @Override
  public void onResponse(Object response) {
    handleResponse((String) response);
  }
}
