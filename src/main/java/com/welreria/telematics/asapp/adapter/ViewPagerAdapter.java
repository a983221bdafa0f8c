/*
 * Pager adapter over a list of ready-made views. instantiateItem attaches the view at a position
 * and returns that same view as the page key. This is why isViewFromObject compares by identity
 * and destroyItem detaches the view found at that position.
 */
package com.welreria.telematics.asapp.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * viewPagerAdatper
 */
public class ViewPagerAdapter extends android.support.v4.view.PagerAdapter {
    private ArrayList<View> views;

    public ViewPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return views != null ? views.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
