package com.obnonex.analytics.crash;

import android.content.Context;

import com.obnonex.analytics.controller.CrashController;
import com.obnonex.analytics.tracker.EventTracker;

import java.io.File;
import java.util.Map;

/**
 * 崩溃信息上报.
 */
public class CrashReporter {

	/**
	 * Writes the stack trace with params as one crash event to the file that the controller names.
	 * The upload loop sends it with the other logs.
	 */
	public static void report(Context context, String stackTrace, CrashController controller, Map<String, Object> params) {
		File rootDir = controller.getRootDir(context);
		Object lock = controller.getLock(context);
		if (rootDir == null || lock == null) {
			return;
		}
		params = EventTracker.buildBaseParams(context, params);
		params.put("category", "crash");
		params.put("stack", stackTrace);
		synchronized (lock) {
			EventTracker.writeLine(controller.createFile(rootDir, rootDir), params);
		}
	}
}
