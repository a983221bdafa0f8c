package com.welreria.telematics.asapp;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A page of the reader. A horizontal fling turns to the next page (to the left) or the previous
 * one (to the right), loaded into the neighbouring view of the flipper.
 */
class HandBookInfoWebView extends WebView {
	final HandBookInfoActivity activity;
	private final GestureDetector detector;

	HandBookInfoWebView(Context context, HandBookInfoActivity activity) {
		super(context);
		this.activity = activity;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				// A short or mostly vertical fling scrolls the page instead.
				if (Math.abs(dx) < 100 || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				return turnPage(dx < 0);
			}
		});
	}

	/**
	 * Does nothing while a slide runs, for search results (canMove false) and past either end of
	 * the page list.
	 */
	boolean turnPage(boolean next) {
		if (!activity.canMove || !activity.animationIdle) {
			return false;
		}
		int index = activity.pageList.indexOf(activity.lastFileName) + (next ? 1 : -1);
		if (index < 0 || index >= activity.pageList.size()) {
			return false;
		}
		activity.lastFileName = activity.pageList.get(index);
		int count = activity.viewFlipper.getChildCount();
		int child = (activity.viewFlipper.getDisplayedChild() + (next ? 1 : count - 1)) % count;
		WebView wv = (WebView) activity.viewFlipper.getChildAt(child).findViewById(R.id.wv);
		activity.loadPage(wv, activity.buildPagePath(activity.lastFileName, false), activity.handler,
				activity.info.getType());
		activity.setPageAnimation(next);
		if (next) {
			activity.viewFlipper.showNext();
		} else {
			activity.viewFlipper.showPrevious();
		}
		activity.updateTitle();
		activity.updateFavoriteState();
		activity.saveReadRecord();
		activity.hideTip();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
