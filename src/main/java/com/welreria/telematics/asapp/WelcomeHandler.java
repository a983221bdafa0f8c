/*
 * Routes welcome-screen messages: what 1 opens the welcome pager, 2 opens the main screen, and any
 * other code does nothing here before the message is passed to the base Handler.
 */
package com.welreria.telematics.asapp;

import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler {
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.goToWelcomePager();
                break;
            case 2:
                activity.goToMain();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
