/*
 * Runs on the handler's thread after the download completes: it opens the installer, then shows
 * the button with the install label, so a later click can open it again.
 */
package com.welreria.telematics.asapp.fragment;

import android.view.View;

import com.welreria.telematics.asapp.R;

class InstallReadyTask implements Runnable {
    final ExhibitionFragment fragment;

    InstallReadyTask(ExhibitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The label and visibility below are set whether or not the apk file was found.
        fragment.installApk();
        fragment.downloadButton
                .setText(fragment.activity.getString(R.string.exhibitionroom_360_install));
        fragment.downloadButton.setVisibility(View.VISIBLE);
        fragment.progressLayout.setVisibility(View.INVISIBLE);
    }
}
