package com.obnonex.analytics;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

/**
 * Fragment with usage logging, as BaseAnalyticsActivity; events are logged while it is attached.
 */
public abstract class AnalyticsFragment extends Fragment implements PageTracker {

	@Override
	public Context getTrackingContext() {
		return getActivity();
	}

	/**
	 * Long presses are not tracked; a page that handles them overrides this.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
}
