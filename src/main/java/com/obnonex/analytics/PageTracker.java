/*
 * Default page logging shared by the activity and fragment bases. Each track method first asks its
 * is...Handled hook, builds category, event and pageid params with EventTracker.newParams, lets
 * the matching add...Params hook extend them, and hands them to EventTracker.log with this page as
 * LogOwner. Because onClick and onItemClick call the track methods directly, setting a page as a
 * listener is enough to log its clicks. While getTrackingContext is null, nothing is written.
 */
package com.obnonex.analytics;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.obnonex.analytics.event.AnalyticsEvents;
import com.obnonex.analytics.tracker.EventTracker;

import java.io.File;
import java.util.Map;

/**
 * Usage logging of a page: page events, and clicks and item clicks, each decided and filled by the
 * hooks below that pages override. The SDK's activity and fragment bases share it.
 */
public interface PageTracker extends View.OnClickListener, EventTracker.LogOwner {

	/**
	 * The context that events are logged in; null while a fragment is detached.
	 */
	Context getTrackingContext();

	/**
	 * The simple class name of the concrete page, which is written as pageid.
	 */
	default String getPageName() {
		return getClass().getSimpleName();
	}

	default boolean isPageEventHandled(AnalyticsEvents.PageEvent event) {
		return true;
	}

	/**
	 * Clicks are opt-in and item clicks are opt-out: a page logs plain clicks only after
	 * overriding this.
	 */
	default boolean isClickHandled(View view, Object... args) {
		return false;
	}

	default Map<String, Object> addClickParams(View view, Map<String, Object> params, Object... args) {
		return params;
	}

	default boolean isItemClickHandled(AdapterView<?> parent, View view, int position, long id) {
		return true;
	}

	default Map<String, Object> addItemClickParams(AdapterView<?> parent, View view, int position, long id, Map<String, Object> params) {
		return params;
	}

	@Override
	default File createLogFile(File cacheDir, File rootDir) {
		// The file is named by the current milliseconds. EventTracker keeps appending to the first
		// file it opened, so this name only takes effect after closeCacheFile.
		return new File(rootDir, System.currentTimeMillis() + ".txt");
	}

	@Override
	default Map<String, Object> appendUserParams(Context context, Map<String, Object> params) {
		return EventTracker.buildBaseParams(context, params);
	}

	@Override
	default Object getAppData() {
		// EventTracker.log synchronizes on this application context and skips the event when it is
		// null.
		return getTrackingContext() == null ? null : getTrackingContext().getApplicationContext();
	}

	default void trackPageEvent(AnalyticsEvents.PageEvent event) {
		if (isPageEventHandled(event)) {
			EventTracker.log(getTrackingContext(), this, EventTracker.newParams("page", event.name(), getPageName()));
		}
	}

	default void trackClick(View view, Object... args) {
		// A null view is dropped before the hook sees it.
		if (view != null && isClickHandled(view, args)) {
			EventTracker.log(getTrackingContext(), this, addClickParams(view, EventTracker.newParams("click", "click", getPageName()), args));
		}
	}

	default void trackItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isItemClickHandled(parent, view, position, id)) {
			EventTracker.log(getTrackingContext(), this, addItemClickParams(parent, view, position, id, EventTracker.newParams("click", "itemClick", getPageName())));
		}
	}

	@Override
	default void onClick(View view) {
		trackClick(view);
	}

	default void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		trackItemClick(parent, view, position, id);
	}
}
