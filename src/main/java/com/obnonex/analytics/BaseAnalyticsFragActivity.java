package com.obnonex.analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity with usage logging, as BaseAnalyticsActivity.
 */
public abstract class BaseAnalyticsFragActivity extends FragmentActivity implements PageTracker {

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
