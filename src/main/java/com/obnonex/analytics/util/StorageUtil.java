package com.obnonex.analytics.util;

import android.content.Context;

import java.io.File;

public class StorageUtil {

	/**
	 * The directory that event and crash logs are written to, or "" when external storage is not
	 * available.
	 */
	public static String getStoragePath(Context context) {
		File dir = context.getExternalFilesDir("analytics");
		return dir == null ? "" : dir.getPath();
	}
}
