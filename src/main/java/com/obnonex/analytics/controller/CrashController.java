package com.obnonex.analytics.controller;

import android.content.Context;

import java.io.File;

/**
 * Tells CrashReporter where and under which lock a crash report is written.
 */
public abstract class CrashController {

	public abstract File getRootDir(Context context);

	/**
	 * Names the report file inside dir, or returns null when no report is to be written.
	 */
	public abstract File createFile(File rootDir, File dir);

	public abstract Object getLock(Context context);
}
