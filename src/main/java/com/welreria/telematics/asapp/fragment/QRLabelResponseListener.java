/*
 * Routes the reply to a label lookup for one scanned material and serial number. It hides progress
 * first. Session errors then go to AppUtils, and a plain error is toasted before scanning resumes.
 * Otherwise the result screen opens with status 1 when a not-found tip is present, or status 2
 * when there is neither an error nor a tip.
 */
package com.welreria.telematics.asapp.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.QRLabel;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

class QRLabelResponseListener implements Response.Listener<QRLabel> {

    final ScanFragment fragment;
    private final String materialNumber;
    private final String serialNumber;

    QRLabelResponseListener(ScanFragment fragment, String materialNumber, String serialNumber) {
        this.fragment = fragment;
        this.materialNumber = materialNumber;
        this.serialNumber = serialNumber;
    }

    void handleLabel(QRLabel label) {
        fragment.dismissProgress();
        // A label that AppUtils.isEmpty rejects just resumes scanning and shows nothing.
        if (!AppUtils.isEmpty(label)) {
            String errorMessage = label.getErrorMessage();
            String tip = label.getLabelInfoNotExistsPomptMessage();
            if (!TextUtils.isEmpty(errorMessage) || !TextUtils.isEmpty(tip)) {
                // These two messages are passed to the session handler, and the early return skips
                // resuming the camera.
                if ("token error".equals(errorMessage) || "login_other_place".equals(errorMessage)) {
                    AppUtils.handleSessionError(fragment.mainActivity, errorMessage);
                    return;
                } else if (TextUtils.isEmpty(tip)) {
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = "未知错误";
                    }
                    LogUtil.showShortToast(fragment.mainActivity, errorMessage);
                    fragment.onResume();
                } else {
                    // A tip opens the result screen with status 1, carrying both the error and the
                    // tip.
                    fragment.openResultScreen(materialNumber, serialNumber, 1, errorMessage, tip);
                }
            } else {
                fragment.openResultScreen(materialNumber, serialNumber, 2, null, null);
            }
        } else {
            fragment.onResume();
        }
    }

    @Override
    public void onResponse(QRLabel qrLabel) {
        handleLabel(qrLabel);
    }
}
