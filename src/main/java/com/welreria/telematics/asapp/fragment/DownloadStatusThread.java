/*
 * Background thread that does checkDownloadState's database read away from the handler's thread.
 */
package com.welreria.telematics.asapp.fragment;

class DownloadStatusThread extends Thread {
    final ExhibitionFragment fragment;

    DownloadStatusThread(ExhibitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.checkDownloadState();
    }
}
