/*
 * Updates the verification code button on RigestorActivity each time a message 0 arrives while the
 * countdown runs.
 */
package com.welreria.telematics.asapp;

import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;

class CountdownHandler extends Handler {
    final RigestorActivity activity;

    CountdownHandler(RigestorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The value is shown before the decrement. Starting at 60, the button shows 60s
                // down to 0s, and the next message, with countdown at -1, rebuilds the layout
                // instead.
                if (activity.countdown >= 0) {
                    activity.authCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                    activity.authCodeButton.setGravity(Gravity.CENTER);
                    activity.authCodeButton.setEms(8);
                    // Values under 10 get a leading space, so 5 is shown as " 5s" and 12 as "12s".
                    activity.authCodeButton.setText(activity.countdown < 10 ? " " + activity.countdown + "s后重新获\n取验证码" : activity.countdown+ "s后重新获\n取验证码");
                    --activity.countdown;
                } else {
                    activity.createRootLayout();
                }
            default:
        }
    }
}
