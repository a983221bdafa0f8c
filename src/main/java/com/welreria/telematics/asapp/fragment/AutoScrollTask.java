/*
 * One auto-scroll step for the banner: unless a touch is in progress, it moves to the next page,
 * or jumps without animation to page 0 from the last page or when no adapter exists, then
 * schedules the next step.
 */
package com.welreria.telematics.asapp.fragment;

class AutoScrollTask implements Runnable {
    final ExhibitionFragment fragment;

    AutoScrollTask(ExhibitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Skipping the repost ends the loop here; AutoScrollTouchListener restarts it when the
        // touch ends.
        if (!this.fragment.userTouching) {
            if (this.fragment.bannerAdapter == null ||
                    this.fragment.bannerPager.getCurrentItem() >= this.fragment.bannerAdapter.getCount() -
                            1) {
                this.fragment.bannerPager.setCurrentItem(0, false);
            } else {
                this.fragment.bannerPager
                        .setCurrentItem(this.fragment.bannerPager.getCurrentItem() + 1);
            }
            this.fragment.startAutoScroll();
        }
    }
}
