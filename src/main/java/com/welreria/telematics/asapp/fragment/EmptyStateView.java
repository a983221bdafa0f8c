package com.welreria.telematics.asapp.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welreria.telematics.asapp.view.BaseContentView;

/**
 * The type Empty state view.
 */
class EmptyStateView extends BaseContentView<View> {
    /**
     * Fragment 实例
     */
    final MyOrderFragment myOrderFragment;
    /**
     * 空视图
     */
    private final View emptyView;

    /**
     * Instantiates a new Empty state view.
     *
     * @param fragment  the fragment
     * @param context   the context
     * @param emptyView the empty view
     */
    EmptyStateView(MyOrderFragment fragment, Context context,
                          View emptyView) {
        super(context);
        myOrderFragment = fragment;
        this.emptyView = emptyView;
    }

    /**
     * Returns the view taken from the layout instead of building one, so the caller decides the
     * empty content.
     */
    @Override
    protected View createView(Context ctx, AttributeSet attrs) {
        return emptyView;
    }

    /**
     * Pulling is refused in both directions, so this view only shows content and never starts a
     * refresh itself.
     */
    @Override
    protected boolean canPullDown() {
        return false;
    }

    @Override
    protected boolean canPullUp() {
        return false;
    }
}
