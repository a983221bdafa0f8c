/*
 * Touch listener for the dots group; returning true consumes every touch the group itself
 * receives.
 */
package com.welreria.telematics.asapp.fragment;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final ExhibitionFragment fragment;

    ConsumeTouchListener(ExhibitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
