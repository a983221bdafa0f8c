/*
 * Drives a BaseContentView subclass with synthetic drags and counts onPullRefresh calls. The test
 * checks which pull directions a mode allows and that a short pull does nothing. It also checks
 * that a refresh in progress blocks a second one and that turning pull-to-refresh off blocks it.
 * The drag helper dispatches each down, move and up event straight to the view, with no real touch
 * input.
 */
package com.welreria.telematics.asapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedViewsTest {

    /** Like fragment/EmptyStateView: the view it shows is set only after super(). */
    static class ContentView extends BaseContentView<View> {
        /**
         * This field is assigned only after super() returns, so createView gives null if the base
         * constructor calls it. The assertSame in the test requires the base to fetch the
         * refreshable view later.
         */
        final View content;

        ContentView(Context context, int mode, View content) {
            super(context, mode);
            this.content = content;
        }

        @Override
        protected View createView(Context context, AttributeSet attrs) {
            return content;
        }

        @Override
        protected boolean canPullDown() {
            return true;
        }

        @Override
        protected boolean canPullUp() {
            return true;
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sends down, move and up at x 10 within 100 ms. A fromY above toY is a pull up, the reverse a
     * pull down; for example, 10 to 400 is a 390-pixel pull down.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void pullBeyondTheLabelRefreshesOnlyInAnAllowedDirection() {
        View content = new View(activity);
        // The assertions below require mode 1 to allow only pull down; mode 3, set later, must
        // allow pull up too.
        ContentView view = new ContentView(activity, 1, content);
        activity.setContentView(view);
        assertSame(content, view.getRefreshableView());
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals but still has to count.
        final int[] refreshes = {0};
        view.setOnRefreshListener(new BaseContentView.OnRequestCallback() {
            @Override
            public void onPullRefresh() {
                refreshes[0]++;
            }
        });

        drag(view, 400, 10);
        assertEquals("mode 1 allows no pull up", 0, refreshes[0]);
        drag(view, 10, 30);
        // A 20-pixel pull stays short of the label's distance, while the 390-pixel pull in the
        // next drag goes past it.
        assertEquals("a short pull does not refresh", 0, refreshes[0]);
        drag(view, 10, 400);
        assertEquals(1, refreshes[0]);
        drag(view, 10, 400);
        assertEquals("no second pull while refreshing", 1, refreshes[0]);

        // Ending the refresh first means the next two checks test only the enabled flag and then
        // the mode, not the refresh still in progress.
        view.onRefreshComplete();
        view.setPullToRefreshEnabled(false);
        drag(view, 10, 400);
        assertEquals(1, refreshes[0]);
        view.setPullToRefreshEnabled(true);
        view.setMode(3);
        drag(view, 400, 10);
        assertEquals(2, refreshes[0]);
    }
}
