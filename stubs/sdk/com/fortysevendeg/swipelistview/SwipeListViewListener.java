/*
 * Stand-in for the SwipeListView library's listener: what a SwipeListView reports of its rows.
 */
package com.fortysevendeg.swipelistview;

public interface SwipeListViewListener {

    /** The swipe mode of a row, or SwipeListView.SWIPE_MODE_DEFAULT for the list's own. */
    int onChangeSwipeMode(int position);

    void onStartOpen(int position, int action, boolean right);

    void onOpened(int position, boolean toRight);

    /** A swipe that began to open the row stopped short; the row closes again. */
    void onOpenedFailed(int position, boolean toRight);

    void onStartClose(int position, boolean right);

    void onClosed(int position, boolean fromRight);

    /** A swipe that began to close the row stopped short; the row stays open. */
    void onClosedFailed(int position, boolean fromRight);

    void onClickFrontView(int position);

    void onClickBackView(int position);
}
