/*
 * Posts message 0 to the activity's handler on each timer tick, which moves the countdown update
 * off the timer thread.
 */
package com.welreria.telematics.asapp;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final RigestorActivity activity;

    CountdownTask(RigestorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(0);
    }
}
