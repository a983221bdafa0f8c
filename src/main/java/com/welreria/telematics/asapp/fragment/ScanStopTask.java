/*
 * Closes the fragment's camera when run; onResume posts it 100 ms later while the side menu is
 * open.
 */
package com.welreria.telematics.asapp.fragment;

class ScanStopTask implements Runnable {

    final ScanFragment fragment;

    ScanStopTask(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.closeCamera();
    }
}
