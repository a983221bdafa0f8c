/*
 * Drives the fragment's adapter from swipe events: item clicks are disabled while a row starts
 * opening or closing and enabled again once it ends or fails, and the adapter remembers which row
 * is open.
 */
package com.welreria.telematics.asapp.fragment;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

class CarGuideSwipeListener extends BaseSwipeListViewListener {

    private final CarGuideListFragment fragment;

    CarGuideSwipeListener(CarGuideListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpened(int position, boolean toRight) {
        fragment.adapter.setOpenPosition(position);
        fragment.adapter.setItemsEnabled(true);
    }

    @Override
    public void onClosed(int position, boolean fromRight) {
        // Only closing the recorded open row resets it to -1 and redraws; closing another row
        // leaves the record alone.
        if (position == fragment.adapter.getOpenPosition()) {
            fragment.adapter.setOpenPosition(-1);
            fragment.adapter.notifyDataSetChanged();
        }
        fragment.adapter.setItemsEnabled(true);
    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {
        fragment.adapter.setItemsEnabled(false);
    }

    @Override
    public void onStartClose(int position, boolean right) {
        fragment.adapter.setItemsEnabled(false);
    }

    @Override
    public void onClickFrontView(int position) {
        // A front-view tap passes the row position to the adapter as a selection.
        if (fragment.adapter != null) {
            fragment.adapter.onItemSelected(position);
        }
    }

    @Override
    public void onOpenedFailed(int position, boolean toRight) {
        fragment.adapter.setItemsEnabled(true);
    }

    @Override
    public void onClosedFailed(int position, boolean fromRight) {
        fragment.adapter.setItemsEnabled(true);
    }
}
