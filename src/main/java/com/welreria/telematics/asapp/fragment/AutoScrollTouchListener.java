/*
 * Pauses banner auto-scroll while a finger is on the pager and restarts it when the touch ends or
 * is cancelled, keeping userTouching in step for AutoScrollTask.
 */
package com.welreria.telematics.asapp.fragment;

import android.view.MotionEvent;
import android.view.View;

class AutoScrollTouchListener implements View.OnTouchListener {
    final ExhibitionFragment fragment;

    AutoScrollTouchListener(ExhibitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action codes 0, 1 and 3 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_CANCEL; any
        // other action changes nothing.
        if (event.getActionMasked() == 0) {
            this.fragment.userTouching = true;
            this.fragment.stopAutoScroll();
        } else if (event.getActionMasked() == 1) {
            this.fragment.userTouching = false;
            this.fragment.startAutoScroll();
        } else if (event.getActionMasked() == 3) {
            this.fragment.userTouching = false;
            this.fragment.startAutoScroll();
        }
        // Returning false leaves the event to the pager, so swiping still works.
        return false;
    }
}
