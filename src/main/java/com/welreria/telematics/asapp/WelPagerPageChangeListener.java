/*
 * Keeps the welcome pager's dot indicators and start button in step with the selected page.
 */
package com.welreria.telematics.asapp;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

class WelPagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final WelPagerActivity activity;

    WelPagerPageChangeListener(WelPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // The dot at the page's index is checked, so dotsGroup must hold one RadioButton per page.
        RadioButton currentRadioButton = (RadioButton) activity.dotsGroup.getChildAt(i);
        currentRadioButton.setChecked(true);
        // Example: with 4 pages, only page 3 shows the start button, and pages 0 to 2 hide it with
        // GONE.
        if (i == activity.pageViews.size() - 1) {
            activity.startButton.setVisibility(View.VISIBLE);
        } else {
            activity.startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
