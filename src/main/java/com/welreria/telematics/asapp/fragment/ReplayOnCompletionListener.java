/*
 * Attached by ScanFragment.initBeep to the prepared beep player. Seeking to zero after playback
 * lets beepAndVibrate call start again on every later scan.
 */
package com.welreria.telematics.asapp.fragment;

import android.media.MediaPlayer;

/**
 * 扫描声音播放完毕后回到开头
 */
class ReplayOnCompletionListener implements MediaPlayer.OnCompletionListener {
    final ScanFragment fragment;

    ReplayOnCompletionListener(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
