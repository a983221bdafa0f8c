package com.obnonex.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Activity with usage logging (PageTracker), logged in the activity itself.
 */
public abstract class BaseAnalyticsActivity extends Activity implements PageTracker {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPage(savedInstanceState);
	}

	/**
	 * Builds the page; runs at the end of onCreate.
	 */
	protected abstract void initPage(Bundle savedInstanceState);

	@Override
	public Context getTrackingContext() {
		return this;
	}
}
