/*
 * Runs after an unzip attempt threw an error other than out-of-space: shows the unzip-failure
 * toast, asks HandBookDao to delete the files of that task's part for its uid, and hides the
 * progress indicator.
 */
package com.welreria.telematics.asapp.adapter;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.HandBookDao;
import com.welreria.telematics.asapp.task.DownloadHandBookService;
import com.welreria.telematics.asapp.util.LogUtil;

class UnzipFailCleanupTask implements Runnable {
	
	private final int position;
	final HandBookUnzipThread unzipThread;
	
	UnzipFailCleanupTask(HandBookUnzipThread unzipThread, int position) {
		this.unzipThread = unzipThread;
		this.position = position;
	}
	
	@Override
	public void run() {
		// The task is looked up by position when this runs, so it reads whatever downloadItems
		// holds at that moment.
		DownloadHandBookService.BookTask bookTask = unzipThread.adapter.downloadItems.get(position);
		LogUtil.showShortToast(unzipThread.adapter.context, unzipThread.adapter.context.getString(R.string.carguide_list_upzip_fail));
		HandBookDao.deleteHandBookFiles(unzipThread.adapter.context, LocationApplication.getDatabaseHelper(unzipThread.adapter.context).getReadableDatabase(), bookTask.getPartNum(), bookTask.getUid());
		unzipThread.adapter.loadingCallback.dismissProgress();
	}
}
