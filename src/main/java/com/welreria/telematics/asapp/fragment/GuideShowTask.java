/*
 * Shows the fragment's guide dialog when run; showFirstRunGuide posts it 100 ms after creating
 * that dialog.
 */
package com.welreria.telematics.asapp.fragment;

class GuideShowTask implements Runnable {

    final ScanFragment fragment;

    GuideShowTask(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.guideDialog.show();
    }
}
