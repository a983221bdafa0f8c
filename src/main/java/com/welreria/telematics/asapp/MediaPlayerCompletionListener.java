/*
 * When playback ends, this rewinds the MediaPlayer to position 0 without restarting it, so the
 * next start plays from the beginning.
 */
package com.welreria.telematics.asapp;

import android.media.MediaPlayer;

class MediaPlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaPlayerActivity activity;

    MediaPlayerCompletionListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
    }
}
