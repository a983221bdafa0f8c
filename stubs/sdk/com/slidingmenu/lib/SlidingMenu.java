/*
 * Stand-in for the SlidingMenu library: a menu behind the content. attachToActivity(activity,
 * SLIDING_CONTENT) moves the activity's content onto a layer above the menu; showMenu slides that
 * layer right, leaving the behind offset of it in view, and showContent slides it back. The behind
 * canvas transformer draws the menu as it opens; the open, opened and closed listeners hear each
 * move. A drag from the left margin opens the menu, a drag or tap on the content closes it.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private float fadeDegree;
    private int mode = LEFT;
    private CanvasTransformer transformer;
    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;
    private boolean menuShowing;
    private float downX = -1;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                if (transformer != null) {
                    canvas.save();
                    transformer.transformCanvas(canvas, percentOpen());
                    super.dispatchDraw(canvas);
                    canvas.restore();
                } else {
                    super.dispatchDraw(canvas);
                }
            }
        };
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the menu into the activity: its content moves above the menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
    }

    /**
     * The mode is only stored in this stub, and the menu always sits on the left. SlidingMenu can
     * also put it on the right or on both sides.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        placeAbove();
    }

    /**
     * The fade degree is only stored in this stub, and the menu never fades. SlidingMenu fades the
     * menu by this degree as it opens.
     */
    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        this.transformer = transformer;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    /**
     * The animate flag is ignored in this stub: the content jumps at once, and the open and opened
     * listeners both hear it within this one call. SlidingMenu slides the content and tells the
     * opened listener only when the slide ends.
     */
    public void showMenu(boolean animate) {
        if (openListener != null) {
            openListener.onOpen();
        }
        menuShowing = true;
        placeAbove();
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    public void showContent() {
        menuShowing = false;
        placeAbove();
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private float percentOpen() {
        int distance = getWidth() - behindOffset;
        return distance <= 0 ? (menuShowing ? 1 : 0) : above.getTranslationX() / distance;
    }

    private void placeAbove() {
        above.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
        behind.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeAbove();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean onContent = menuShowing && x >= above.getTranslationX();
            boolean onMargin = !menuShowing && x < behindOffset / 2;
            downX = onContent || onMargin ? x : -1;
            // A tap on the content of an open menu closes it and reaches no view of the content.
            return onContent;
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && downX >= 0
                && Math.abs(x - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (downX < 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float moved = event.getX() - downX;
            downX = -1;
            if (menuShowing && moved <= 0) {
                showContent();
            } else if (!menuShowing && moved > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                showMenu();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            downX = -1;
        }
        return true;
    }
}
