/*
 * Stand-in for the SwipeListView library's BaseSwipeListViewListener: a listener that ignores every
 * report, for subclasses to override the ones they need.
 */
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener implements SwipeListViewListener {

    @Override
    public int onChangeSwipeMode(int position) {
        return SwipeListView.SWIPE_MODE_DEFAULT;
    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {
    }

    @Override
    public void onOpened(int position, boolean toRight) {
    }

    @Override
    public void onOpenedFailed(int position, boolean toRight) {
    }

    @Override
    public void onStartClose(int position, boolean right) {
    }

    @Override
    public void onClosed(int position, boolean fromRight) {
    }

    @Override
    public void onClosedFailed(int position, boolean fromRight) {
    }

    @Override
    public void onClickFrontView(int position) {
    }

    @Override
    public void onClickBackView(int position) {
    }
}
