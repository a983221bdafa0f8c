/*
 * Volley error callback for CarBindRigestorActivity: it hides the loading indicator, prints the
 * error to standard output under a car-model cascade label, then passes the error and the activity
 * to AppUtils.handleVolleyError.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

class CarBindErrorListener implements Response.ErrorListener {
  final CarBindRigestorActivity activity;

  CarBindErrorListener(CarBindRigestorActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    activity.hideLoading();
    LogUtil.printToSystemOut("车型二级联动异常：" + volleyError);
    AppUtils.handleVolleyError(volleyError, activity);
  }
}
