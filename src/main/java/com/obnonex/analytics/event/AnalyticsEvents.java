package com.obnonex.analytics.event;

/**
 * 统计事件.
 */
public class AnalyticsEvents {

	/**
	 * Events of a page. The app reports pageOpen from onStart.
	 */
	public enum PageEvent {
		pageOpen
	}
}
