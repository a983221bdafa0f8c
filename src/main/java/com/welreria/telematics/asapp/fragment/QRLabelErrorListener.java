/*
 * Handles a failed label lookup. It hides the progress indicator and restarts scanning, then
 * passes the error to AppUtils.handleVolleyError. A short failure toast is shown only when that
 * helper returns false.
 */
package com.welreria.telematics.asapp.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

class QRLabelErrorListener implements Response.ErrorListener {

    final ScanFragment fragment;

    QRLabelErrorListener(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.dismissProgress();
        fragment.onResume();
        if (!AppUtils.handleVolleyError(volleyError, fragment.mainActivity)) {
            LogUtil.showShortToast(fragment.mainActivity, "获取扫描结果失败");
        }
    }
}
