/*
 * Once the analytics upload service is bound, casts the binder to its local binder type and stores
 * the service on the application; disconnection leaves the stored reference unchanged.
 */
package com.welreria.telematics.asapp.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obnonex.analytics.service.UploadAnalyticsFileService;

class UploadServiceConnection implements ServiceConnection {
	final LocationApplication application;
	
	UploadServiceConnection(LocationApplication application) {
		this.application = application;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		UploadAnalyticsFileService.LocalBinder binder = (UploadAnalyticsFileService.LocalBinder) service;
		if (binder != null) {
			application.uploadService = binder.getService();
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
