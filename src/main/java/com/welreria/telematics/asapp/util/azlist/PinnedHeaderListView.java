package com.welreria.telematics.asapp.util.azlist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that draws a section header pinned over its top rows. An adapter that implements
 * PinnedHeaderAdapter fills the header for the first visible row before each draw.
 */
public class PinnedHeaderListView extends ListView {

	private View headerView;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		headerView = view;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (headerView != null && adapter instanceof PinnedHeaderAdapter && getChildCount() > 0) {
			((PinnedHeaderAdapter) adapter).configurePinnedHeader(headerView, getFirstVisiblePosition());
			headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
			if (headerView.getVisibility() == VISIBLE) {
				drawChild(canvas, headerView, getDrawingTime());
			}
		}
	}

	public interface PinnedHeaderAdapter {
		/**
		 * Sets the header's text and visibility for the row at the top of the list.
		 */
		void configurePinnedHeader(View header, int firstVisiblePosition);
	}
}
