/*
 * Click handler that finishes MediaPlayerListActivity, returning to the activity beneath it on the
 * back stack.
 */
package com.welreria.telematics.asapp;

import android.view.View;

class MediaPlayerListFinishListener implements View.OnClickListener {
    final MediaPlayerListActivity activity;

    MediaPlayerListFinishListener(MediaPlayerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
