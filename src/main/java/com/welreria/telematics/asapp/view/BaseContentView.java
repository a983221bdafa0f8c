package com.welreria.telematics.asapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;

/**
 * A pull-to-refresh container: a header label, the refreshable view and a footer label. Mode 1
 * allows a pull down from the start, 2 a pull up from the end, 3 both. A pull past the threshold
 * calls OnRequestCallback.onPullRefresh, and the page ends it with onRefreshComplete.
 * <p>
 * The refreshable view is created on first use or when the view is inflated or attached, never in
 * the constructor, because subclasses set the fields that createView reads after super().
 */
public abstract class BaseContentView<T extends View> extends LinearLayout {

	private int mode = 1;
	private boolean pullEnabled = true;
	private boolean refreshing = false;
	private T refreshableView;
	private final AttributeSet attrs;
	private TextView headerView, footerView;
	private final String[] pullLabels = new String[2];
	private final String[] releaseLabels = new String[2];
	private OnRequestCallback callback;
	private float downY;
	/**
	 * 1 while a pull down is under way, 2 while a pull up is, 0 otherwise.
	 */
	private int pulling = 0;

	public BaseContentView(Context context) {
		this(context, 1);
	}

	public BaseContentView(Context context, int mode) {
		super(context);
		this.attrs = null;
		this.mode = mode;
		setOrientation(VERTICAL);
	}

	public BaseContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		setOrientation(VERTICAL);
	}

	protected abstract T createView(Context context, AttributeSet attrs);

	protected abstract boolean canPullDown();

	protected abstract boolean canPullUp();

	public T getRefreshableView() {
		if (refreshableView == null) {
			pullLabels[0] = pullLabels[1] = getContext().getString(R.string.pull_to_refresh);
			releaseLabels[0] = releaseLabels[1] = getContext().getString(R.string.release_to_refresh);
			headerView = createLabel();
			footerView = createLabel();
			refreshableView = createView(getContext(), attrs);
			addView(headerView);
			addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			addView(footerView);
		}
		return refreshableView;
	}

	private TextView createLabel() {
		TextView label = new TextView(getContext());
		label.setGravity(android.view.Gravity.CENTER);
		label.setMinHeight(getResources().getDimensionPixelSize(R.dimen.pull_label_height));
		label.setVisibility(GONE);
		return label;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getRefreshableView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getRefreshableView();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRequestCallback callback) {
		this.callback = callback;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		this.pullEnabled = enabled;
	}

	public void setPullLabel(String label, boolean header) {
		pullLabels[header ? 0 : 1] = label;
	}

	public void setReleaseLabel(String label, boolean header) {
		releaseLabels[header ? 0 : 1] = label;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Shows the header in its refreshing state. It starts no request: the caller loads itself.
	 */
	public void setRefreshing(boolean showHeader) {
		getRefreshableView();
		refreshing = true;
		showLabel(headerView, getContext().getString(R.string.refreshing), showHeader);
	}

	public void setRefreshing(boolean doScroll, boolean showHeader) {
		setRefreshing(showHeader);
	}

	public void onRefreshComplete() {
		refreshing = false;
		pulling = 0;
		if (headerView != null) {
			headerView.setVisibility(GONE);
			footerView.setVisibility(GONE);
		}
	}

	private void showLabel(TextView label, String text, boolean show) {
		label.setText(text);
		label.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Records where a touch starts and tells whether it has become a pull that this view handles.
	 */
	private boolean detectPull(MotionEvent event) {
		if (!pullEnabled || refreshing) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && pulling == 0) {
			float dy = event.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dy > slop && (mode & 1) != 0 && canPullDown()) {
				pulling = 1;
			} else if (dy < -slop && (mode & 2) != 0 && canPullUp()) {
				pulling = 2;
			}
		}
		return pulling != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return detectPull(event);
	}

	/**
	 * Also reached when no child takes the touch; the down is then kept so that a pull can follow.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!detectPull(event)) {
			return super.onTouchEvent(event) || (pullEnabled && !refreshing && event.getAction() == MotionEvent.ACTION_DOWN);
		}
		TextView label = pulling == 1 ? headerView : footerView;
		boolean released = Math.abs(event.getY() - downY) > getResources().getDimensionPixelSize(R.dimen.pull_label_height);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			showLabel(label, released ? releaseLabels[pulling - 1] : pullLabels[pulling - 1], true);
			break;
		case MotionEvent.ACTION_UP:
			if (released) {
				refreshing = true;
				showLabel(label, getContext().getString(R.string.refreshing), true);
				if (callback != null) {
					callback.onPullRefresh();
				}
			} else {
				label.setVisibility(GONE);
			}
			pulling = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			label.setVisibility(GONE);
			pulling = 0;
			break;
		}
		return true;
	}

	/**
	 * Called for a pull in either direction; the page tells them apart by its list position.
	 */
	public interface OnRequestCallback {
		void onPullRefresh();
	}
}
