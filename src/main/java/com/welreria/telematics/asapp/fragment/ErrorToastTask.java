/*
 * Handles a download error on the handler's thread: while a network is available it shows the
 * message, or a generic connection-error string when the message is empty, and then it pauses the
 * download.
 */
package com.welreria.telematics.asapp.fragment;

import android.text.TextUtils;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

class ErrorToastTask implements Runnable {
    final ExhibitionFragment fragment;

    private final String message;

    ErrorToastTask(ExhibitionFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        if (AppUtils.isNetworkAvailable(fragment.activity)) {
            LogUtil.showShortToast(fragment.activity, TextUtils.isEmpty(
                    message) ? fragment.activity.getString(R.string.server_connetException) : message);
        }
        // Runs even without a network, so the task is stopped and the label switches to continue.
        fragment.pauseDownload();
    }
}
