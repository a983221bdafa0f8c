/*
 * Keeps the dot indicator in step with the banner: each selected page checks the dot at its index
 * modulo the real image count, so repeated banner pages share dots.
 */
package com.welreria.telematics.asapp.fragment;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

class PageIndicatorListener implements ViewPager.OnPageChangeListener {
    final ExhibitionFragment fragment;

    private final int pageCount;

    PageIndicatorListener(ExhibitionFragment fragment, int pageCount) {
        this.fragment = fragment;
        this.pageCount = pageCount;
    }

    /**
     * Example: with 9 images, selecting page 20 checks dot 2.
     */
    @Override
    public void onPageSelected(int position) {
        ((RadioButton) fragment.dotsGroup.getChildAt(position % this.pageCount))
                .setChecked(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
