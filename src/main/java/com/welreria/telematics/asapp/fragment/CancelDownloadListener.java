/*
 * Positive button of the cancel-download dialog, which stops the download and wipes its data
 * through cancelDownloadAndReset.
 */
package com.welreria.telematics.asapp.fragment;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
    final ExhibitionFragment fragment;

    CancelDownloadListener(ExhibitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.cancelDownloadAndReset();
    }
}
