/*
 * Stand-in for the SwipeListView library: a ListView whose rows swipe left to show a back view.
 * A row is a ViewGroup whose first child is the back view and whose last child, drawn over it, is
 * the front view. Swiping the front view left past half the way opens the row: the front view slides
 * left until only offsetLeft pixels of it stay in view, and the back view shows on the right. Short
 * of half the way the row springs back. Taps on the front and back views go to the listener.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {

    public static final int SWIPE_MODE_DEFAULT = -1;
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_LEFT = 3;

    public static final int SWIPE_ACTION_REVEAL = 0;

    private SwipeListViewListener listener = new BaseSwipeListViewListener();
    private float offsetLeft;
    private final Set<Integer> opened = new HashSet<Integer>();
    private int swipePosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        this.listener = listener != null ? listener : new BaseSwipeListViewListener();
    }

    /** How much of the row's width, from its left, the front view leaves when the row is open. */
    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void openAnimate(int position) {
        if (opened.add(position)) {
            listener.onStartOpen(position, SWIPE_ACTION_REVEAL, false);
            placeRows();
            listener.onOpened(position, false);
        }
    }

    public void closeAnimate(int position) {
        if (opened.remove(position)) {
            listener.onStartClose(position, false);
            placeRows();
            listener.onClosed(position, false);
        }
    }

    public void closeOpenedItems() {
        for (Integer position : opened.toArray(new Integer[0])) {
            closeAnimate(position);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        placeRows();
    }

    /** Sets every row's front view where its state puts it, and its taps on front and back. */
    private void placeRows() {
        for (int i = 0; i < getChildCount(); i++) {
            final int position = getFirstVisiblePosition() + i;
            View row = getChildAt(i);
            View front = front(row);
            // Headers and footers are not rows: they keep their own taps.
            if (front == null || position < getHeaderViewsCount() || position >= getCount() - getFooterViewsCount()) {
                continue;
            }
            front.setTranslationX(opened.contains(position) ? -openDistance(row) : 0);
            front.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickFrontView(position);
                }
            });
            ((ViewGroup) row).getChildAt(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickBackView(position);
                }
            });
        }
    }

    private static View front(View row) {
        if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
            return null;
        }
        return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
    }

    private float openDistance(View row) {
        return Math.max(0, row.getWidth() - offsetLeft);
    }

    private boolean canSwipe(int position) {
        int mode = listener.onChangeSwipeMode(position);
        return mode == SWIPE_MODE_DEFAULT || mode == SWIPE_MODE_LEFT;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                swipePosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (swipePosition != INVALID_POSITION && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(dx) > Math.abs(event.getY() - downY) && canSwipe(swipePosition)) {
                    swiping = true;
                    if (opened.contains(swipePosition)) {
                        listener.onStartClose(swipePosition, dx > 0);
                    } else {
                        listener.onStartOpen(swipePosition, SWIPE_ACTION_REVEAL, dx > 0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swiping) {
            return super.onTouchEvent(event);
        }
        View row = getChildAt(swipePosition - getFirstVisiblePosition());
        View front = row == null ? null : front(row);
        float distance = row == null ? 0 : openDistance(row);
        boolean wasOpen = opened.contains(swipePosition);
        float x = Math.max(-distance, Math.min(0, (wasOpen ? -distance : 0) + event.getX() - downX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (front != null) {
                    front.setTranslationX(x);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                boolean open = event.getActionMasked() == MotionEvent.ACTION_UP ? x < -distance / 2 : wasOpen;
                if (open) {
                    opened.add(swipePosition);
                } else {
                    opened.remove(swipePosition);
                }
                placeRows();
                if (wasOpen) {
                    if (open) {
                        listener.onClosedFailed(swipePosition, true);
                    } else {
                        listener.onClosed(swipePosition, true);
                    }
                } else if (open) {
                    listener.onOpened(swipePosition, false);
                } else {
                    listener.onOpenedFailed(swipePosition, false);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
