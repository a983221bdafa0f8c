package com.obnonex.analytics.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.obnonex.analytics.core.EventSource;
import com.obnonex.analytics.util.StorageUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 统计日志的写入. Each event is one line of JSON. Events are appended to the log file that was
 * opened first, until the upload loop closes it through UploadController.flushCache.
 */
public class EventTracker {

	/**
	 * What a page that logs events supplies: the analytics base classes implement it.
	 */
	public interface LogOwner {
		File createLogFile(File cacheDir, File rootDir);

		Map<String, Object> appendUserParams(Context context, Map<String, Object> params);

		Object getAppData();
	}

	private static File cacheFile;

	public static <K, A> void track(Context context, EventSource<K, A> source, K eventId, A args) {
		Object lock = source.getLock();
		File outputDir = source.getOutputDir();
		if (lock == null || outputDir == null || !source.shouldTrack(eventId, args)) {
			return;
		}
		Map<String, Object> params = newParams(source.getCategory(), String.valueOf(eventId), source.getEventName());
		params.put("priority", source.getPriority());
		params = source.appendEventParams(eventId, args, source.appendCommonParams(context, params));
		synchronized (lock) {
			append(source.createOutputFile(new File(outputDir, "serial"), outputDir), params);
		}
	}

	/**
	 * Logs one event of a page: owner's params are added, and the file is named by owner.
	 */
	public static void log(Context context, LogOwner owner, Map<String, Object> params) {
		Object lock = owner.getAppData();
		if (context == null || lock == null || TextUtils.isEmpty(StorageUtil.getStoragePath(context))) {
			return;
		}
		File rootDir = new File(StorageUtil.getStoragePath(context));
		rootDir.mkdirs();
		params = owner.appendUserParams(context, params);
		synchronized (lock) {
			append(owner.createLogFile(context.getCacheDir(), rootDir), params);
		}
	}

	public static Map<String, Object> newParams(String category, String event, String pageId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("category", category);
		params.put("event", event);
		params.put("pageid", pageId);
		return params;
	}

	public static Map<String, Object> buildBaseParams(Context context, Map<String, Object> params) {
		params.put("time", System.currentTimeMillis());
		params.put("os", "android");
		return params;
	}

	/**
	 * Ends the current log file: the next event opens a new one. Call under the log lock.
	 */
	public static void closeCacheFile() {
		cacheFile = null;
	}

	/**
	 * named is null when the owner writes nothing now, e.g. with no user logged in.
	 */
	private static void append(File named, Map<String, Object> params) {
		if (named != null) {
			if (cacheFile == null) {
				cacheFile = named;
			}
			writeLine(cacheFile, params);
		}
	}

	public static void writeLine(File file, Map<String, Object> params) {
		if (file == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, true);
			out.write((new JSONObject(params).toString() + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
