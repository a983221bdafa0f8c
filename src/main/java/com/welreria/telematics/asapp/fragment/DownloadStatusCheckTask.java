/*
 * Runs on the handler's thread with the progress pair that checkDownloadState read, and chooses
 * the start-up view: the progress layout for a partial or zero download, otherwise the button
 * label.
 */
package com.welreria.telematics.asapp.fragment;

class DownloadStatusCheckTask implements Runnable {
    final ExhibitionFragment fragment;

    private final long[] downloadStatus;

    DownloadStatusCheckTask(ExhibitionFragment fragment, long[] downloadStatus) {
        this.fragment = fragment;
        this.downloadStatus = downloadStatus;
    }

    @Override
    public void run() {
        // A missing or malformed pair falls back to the button label.
        if (downloadStatus == null || downloadStatus.length != 2) {
            fragment.updateButtonState();
        } else if ((downloadStatus[0] > 0
                && downloadStatus[0] != downloadStatus[1])
                || downloadStatus[0] == 0) {
            // Example: 300 of 1000 lands here, and so does [0, 0]; the label reads continue when
            // no task exists or it has stopped.
            fragment.updateProgressUi(ExhibitionFragment.downloadTask == null || ExhibitionFragment.downloadTask.isStopped());
        } else {
            fragment.updateButtonState();
        }
    }
}
