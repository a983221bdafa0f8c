/*
 * Timer task that moves the welcome screen on by calling goToNextPage on the timer's thread.
 */
package com.welreria.telematics.asapp;

import java.util.TimerTask;

class WelcomeTimerTask extends TimerTask {
    final WelcomeActivity activity;

    WelcomeTimerTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.goToNextPage();
    }
}
