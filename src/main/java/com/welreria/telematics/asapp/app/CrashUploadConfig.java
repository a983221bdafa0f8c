/*
 * Crash controller for the crash reporter: it keeps crash data in the analytics folder, uses the
 * application's lock, and names each file after the logged-in user.
 */
package com.welreria.telematics.asapp.app;

import android.content.Context;
import android.text.TextUtils;

import com.obnonex.analytics.controller.CrashController;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.UserSession;

import java.io.File;
import java.util.Date;

class CrashUploadConfig extends CrashController {
	final CrashReportThread crashThread;
	
	CrashUploadConfig(CrashReportThread crashThread) {
		this.crashThread = crashThread;
	}
	
	@Override
	public File getRootDir(Context context) {
		return AppUtils.getAnalyticsDir(context);
	}
	
	@Override
	public File createFile(File rootDir, File dir) {
		// A file is made only when a user is logged in, dir exists as a directory and the trimmed
		// user id is non-empty, e.g. u1_12345.txt; otherwise it returns null.
		if (UserSession.isLogin(crashThread.handler.context) && dir != null && dir.exists() && dir.isDirectory() && !TextUtils.isEmpty(UserSession.getUserIdTrimmed(crashThread.handler.context))) {
			return new File(dir, UserSession.getUserIdTrimmed(crashThread.handler.context) + "_" + new Date().getTime() + ".txt");
		}
		
		return null;
	}
	
	@Override
	public Object getLock(Context context) {
		return ((LocationApplication) context.getApplicationContext()).getLock();
	}
}
