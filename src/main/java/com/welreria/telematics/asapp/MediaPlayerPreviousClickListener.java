/*
 * Steps MediaPlayerActivity back to the playList entry before the one named lastFileName.
 */
package com.welreria.telematics.asapp;

import android.view.View;

class MediaPlayerPreviousClickListener implements View.OnClickListener {
    final MediaPlayerActivity activity;

    MediaPlayerPreviousClickListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no match, index stays 0 and is treated like the first entry, so the activity
        // finishes instead of loading; otherwise the entry at index - 1 loads.
        int index = 0;
        for (int i = 0; i < activity.playList.size(); i++) {
            if (activity.playList.get(i).getMediaName().equals(activity.lastFileName)) {
                index = i;
                break;
            }
        }

        if (index == 0) {
            activity.finish();
        } else {
            activity.loadVideo(activity.playList.get(index - 1).getMediaName());
        }
    }
}
