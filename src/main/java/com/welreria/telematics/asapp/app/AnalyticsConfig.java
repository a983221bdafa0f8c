/*
 * Supplies the analytics upload controller with its root folder, the application's shared lock,
 * the session token and a per-user file name.
 */
package com.welreria.telematics.asapp.app;

import android.content.Context;
import android.text.TextUtils;

import com.obnonex.analytics.controller.UploadController;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.UserSession;

import java.io.File;
import java.util.Date;

class AnalyticsConfig extends UploadController {
	final LocationApplication application;
	
	AnalyticsConfig(LocationApplication application) {
		this.application = application;
	}
	
	@Override
	public File getRootDir(Context context) {
		return new File(AppUtils.getAppDir());
	}
	
	@Override
	public Object getLock(Context context) {
		return application.lock;
	}
	
	@Override
	public String getToken(Context context) {
		return UserSession.getToken(context);
	}
	
	@Override
	protected String getFileName(Context context) {
		// The name is the trimmed user id, an underscore and the current epoch millis, for example
		// u1_12345; with no user id it returns an empty string.
		String user = UserSession.getUserIdTrimmed(context);
		if (!TextUtils.isEmpty(user)) {
			return user + "_" + new Date().getTime();
		}
		
		return "";
	}
}
