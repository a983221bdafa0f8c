/*
 * When the finger lifts over the password row, moves the password cursor to the start if the touch
 * is left of the screen centre and to the end if it is right of it.
 */
package com.welreria.telematics.asapp.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.welreria.telematics.asapp.util.AppUtils;

class PasswordTouchListener implements View.OnTouchListener {
    final LoginFragment fragment;

    PasswordTouchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int width = AppUtils.getScreenWidth(fragment.activity);
        switch (event.getActionMasked()) {// 根据点击位置把光标移到开头或末尾
            case MotionEvent.ACTION_UP:
                // Example: on a 1080-pixel-wide screen the midpoint is 540, so rawX 300 puts the
                // cursor at 0 and rawX 800 at the end. A touch at exactly 540 moves nothing.
                if (event.getRawX() < (width / 2)) {
                    fragment.passwordInput.setSelection(0);
                } else if (event.getRawX() > (width / 2)) {
                    fragment.passwordInput.setSelection(fragment.passwordInput.getText().toString().length());
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the row's click listener still runs.
        return false;
    }
}
