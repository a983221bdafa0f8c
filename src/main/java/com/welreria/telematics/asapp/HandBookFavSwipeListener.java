package com.welreria.telematics.asapp;

import android.view.View;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

/**
 * A tap on a row's front view opens the favourite, since the swipe list takes the row clicks. The
 * empty tip is shown once the last favourite has been deleted and its row closed.
 */
class HandBookFavSwipeListener extends BaseSwipeListViewListener {
	final HandBookFavActivity activity;

	HandBookFavSwipeListener(HandBookFavActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickFrontView(int position) {
		activity.onItemClick(null, null, position, position);
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
		activity.emptyTipLayout.setVisibility(activity.favAdapter.getCount() < 1 ? View.VISIBLE : View.GONE);
	}
}
