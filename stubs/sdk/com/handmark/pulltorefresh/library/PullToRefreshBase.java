/*
 * Stand-in for the PullToRefresh library's PullToRefreshBase: a vertical layout with a header, the
 * refreshable view that a subclass makes, and a footer. Pulling down at the top of that view (or up
 * at its bottom) by more than the header's height and letting go starts a refresh: the label says
 * so and OnRefreshListener2 hears it, until onRefreshComplete. The mode says which ends can be
 * pulled. The refreshable view is made when it is first needed, so a subclass may still set its
 * fields in its constructor after super().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final AttributeSet attrs;
    private final TextView header;
    private final TextView footer;
    private T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY = -1;
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在刷新...";

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        setOrientation(VERTICAL);
        header = label(context);
        footer = label(context);
        addView(header);
        addView(footer);
    }

    /** Makes the view that is pulled: a list, a scroll view, or any view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its top, so that a pull down refreshes. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view is scrolled to its bottom, so that a pull up refreshes. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        if (refreshableView == null) {
            refreshableView = createRefreshableView(getContext(), attrs);
            addView(refreshableView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final boolean isPullToRefreshEnabled() {
        return mode != Mode.DISABLED;
    }

    /** Same as setMode(PULL_FROM_START) or setMode(DISABLED). */
    public final void setPullToRefreshEnabled(boolean enable) {
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public final void setPullLabel(CharSequence label, Mode which) {
        pullLabel = label;
    }

    public final void setReleaseLabel(CharSequence label, Mode which) {
        releaseLabel = label;
    }

    public final void setRefreshingLabel(CharSequence label, Mode which) {
        refreshingLabel = label;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header as refreshing, as a pull down does, and tells the listener. */
    public final void setRefreshing() {
        startRefresh(true);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        TextView label = fromStart ? header : footer;
        label.setText(refreshingLabel);
        label.setVisibility(VISIBLE);
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getRefreshableView();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = refreshing ? -1 : event.getY();
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_MOVE || downY < 0) {
            return false;
        }
        float dy = event.getY() - downY;
        return dy > 0 && mode.canPullStart() && isReadyForPullStart()
                || dy < 0 && mode.canPullEnd() && isReadyForPullEnd();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (downY < 0) {
            return false;
        }
        float dy = event.getY() - downY;
        TextView label = dy > 0 ? header : footer;
        boolean far = Math.abs(dy) > 2 * header.getTextSize();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                header.setVisibility(dy > 0 ? VISIBLE : GONE);
                footer.setVisibility(dy < 0 ? VISIBLE : GONE);
                label.setText(far ? releaseLabel : pullLabel);
                return true;
            case MotionEvent.ACTION_UP:
                downY = -1;
                if (far && (dy > 0 ? mode.canPullStart() : mode.canPullEnd())) {
                    startRefresh(dy > 0);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                downY = -1;
                onRefreshComplete();
                return true;
        }
    }

    private static TextView label(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setVisibility(GONE);
        return view;
    }
}
