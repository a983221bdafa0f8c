package com.obnonex.analytics;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.obnonex.analytics.event.AnalyticsEvents;
import com.obnonex.analytics.tracker.EventTracker;

import java.io.File;
import java.util.Map;

/**
 * Fragment with usage logging, as BaseAnalyticsActivity; events are logged while it is attached.
 */
public abstract class AnalyticsFragment extends Fragment implements View.OnClickListener, EventTracker.LogOwner {

	public String getPageName() {
		return getClass().getSimpleName();
	}

	public boolean isPageEventHandled(AnalyticsEvents.PageEvent event) {
		return true;
	}

	public boolean isClickHandled(View view, Object... args) {
		return false;
	}

	public Map<String, Object> addClickParams(View view, Map<String, Object> params, Object... args) {
		return params;
	}

	public boolean isItemClickHandled(AdapterView<?> parent, View view, int position, long id) {
		return true;
	}

	public Map<String, Object> addItemClickParams(AdapterView<?> parent, View view, int position, long id, Map<String, Object> params) {
		return params;
	}

	@Override
	public File createLogFile(File cacheDir, File rootDir) {
		return new File(rootDir, System.currentTimeMillis() + ".txt");
	}

	@Override
	public Map<String, Object> appendUserParams(Context context, Map<String, Object> params) {
		return EventTracker.buildBaseParams(context, params);
	}

	@Override
	public Object getAppData() {
		return getActivity() == null ? null : getActivity().getApplicationContext();
	}

	public void trackPageEvent(AnalyticsEvents.PageEvent event) {
		if (isPageEventHandled(event)) {
			EventTracker.log(getActivity(), this, EventTracker.newParams("page", event.name(), getPageName()));
		}
	}

	public void trackClick(View view, Object... args) {
		if (view != null && isClickHandled(view, args)) {
			EventTracker.log(getActivity(), this, addClickParams(view, EventTracker.newParams("click", "click", getPageName()), args));
		}
	}

	public void trackItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isItemClickHandled(parent, view, position, id)) {
			EventTracker.log(getActivity(), this, addItemClickParams(parent, view, position, id, EventTracker.newParams("click", "itemClick", getPageName())));
		}
	}

	@Override
	public void onClick(View view) {
		trackClick(view);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		trackItemClick(parent, view, position, id);
	}

	/**
	 * Long presses are not tracked; a page that handles them overrides this.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
}
