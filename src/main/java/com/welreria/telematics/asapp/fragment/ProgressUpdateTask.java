/*
 * Carries one progress value from the download callback to setProgress on the handler's thread.
 */
package com.welreria.telematics.asapp.fragment;

class ProgressUpdateTask implements Runnable {
    final ExhibitionFragment fragment;

    private final int progress;

    ProgressUpdateTask(ExhibitionFragment fragment, int progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public void run() {
        fragment.setProgress(progress);
    }
}
