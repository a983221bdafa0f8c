/*
 * Gives BaseContentView its ListView and the two edge tests that decide whether a pull may begin.
 * An empty list allows both directions. Otherwise a pull down needs the first item's top at or
 * below the top padding, and a pull up needs the last adapter item's bottom within the bottom
 * padding.
 */
package com.welreria.telematics.asapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that can be pulled at its top or its bottom.
 */
public class PullToRefreshListView extends BaseContentView<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// The framework id android.R.id.list lets other code look the list up by that id.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean canPullDown() {
		ListView list = getRefreshableView();
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean canPullUp() {
		ListView list = getRefreshableView();
		int count = list.getChildCount();
		return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}
}
