/*
 * Runs a background upload loop for as long as the service lives. onCreate starts an UploadThread.
 * On each pass where an UploadController has been supplied through the static setter, the thread
 * takes the controller's lock object and flushes the cache and prepares files under it. It then
 * uploads when the controller says an upload is due, and sleeps for the controller's interval.
 * onDestroy sets the thread's stop flag and interrupts it, so a pending sleep ends early.
 */
package com.obnonex.analytics.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.obnonex.analytics.controller.UploadController;

/**
 * 上传日志的service.
 * 
 */
public class UploadAnalyticsFileService extends Service {

    private UploadThread uploadThread;
	private Object lock;
    /**
     * Static, so one controller set through setUploadController serves every instance; the loop
     * reads it fresh on each pass.
     */
    private static UploadController uploadController;
    
    public static void setUploadController(UploadController controller) {
    	uploadController = controller;
    }
    
    public class LocalBinder extends Binder {
    	UploadAnalyticsFileService service;
    	
		public UploadAnalyticsFileService getService() {
			return service;
		}
	}
    
	@Override
	public IBinder onBind(Intent intent) {
		if (uploadThread != null) {
			uploadThread.interrupt();
		}
		return null;
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		uploadThread = new UploadThread();
		uploadThread.start();
	}
	


	@Override
	public void onDestroy() {
		if (uploadThread != null) {
			uploadThread.requestStop();
			uploadThread.interrupt();
		}
		super.onDestroy();
	}
	
	public class UploadThread extends Thread {

		/**
		 * Volatile so that the write made by requestStop on another thread is seen by the loop
		 * without locking.
		 */
		private volatile boolean stopped = false;

		public void requestStop() {
			this.stopped = true;
		}

		@Override
		public void run() {
			// Starts at -1, meaning no upload has happened yet; it is passed to shouldUpload and
			// set to the current time after each upload.
			long lastUploadTime = -1;
			while (!stopped) {
				if (uploadController != null) {
					lock = uploadController.getLock(UploadAnalyticsFileService.this);
					if (lock != null) {
						// Only flushCache and prepareFiles run while holding the lock;
						// shouldUpload and upload run after it is released.
						synchronized (lock) {
							uploadController.flushCache(UploadAnalyticsFileService.this);
							uploadController.prepareFiles(UploadAnalyticsFileService.this);
						}

						if (uploadController.shouldUpload(UploadAnalyticsFileService.this, lastUploadTime)) {
							uploadController.upload(UploadAnalyticsFileService.this);
							lastUploadTime = System.currentTimeMillis();
						}
						try {
							// 间隔为负时默认等待1秒
							Thread.sleep(uploadController.getUploadInterval() < 0 ? 1000 : uploadController.getUploadInterval());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
