package com.obnonex.analytics.core;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * A component that is not a page but reports events of its own through EventTracker.track.
 * K is the event id and A the event's arguments.
 */
public interface EventSource<K, A> {

	boolean shouldTrack(K eventId, A args);

	Map<String, Object> appendEventParams(K eventId, A args, Map<String, Object> params);

	String getCategory();

	/**
	 * Written as the event's pageid.
	 */
	String getEventName();

	/**
	 * The lock that the log files are written under.
	 */
	Object getLock();

	String getPriority();

	File getOutputDir();

	/**
	 * Names the log file for an event, or returns null when the event is not to be written.
	 * serialFile is an entry of outputDir.
	 */
	File createOutputFile(File serialFile, File outputDir);

	Map<String, Object> appendCommonParams(Context context, Map<String, Object> params);
}
