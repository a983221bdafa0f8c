/*
 * Background thread that unzips one downloaded handbook part into the user's handbook folder and
 * reports the outcome through the adapter's handler. On success it writes status 2 for that part
 * to the database and, unless the task is marked, sets status 4 on the task before posting a done
 * task. A false unzip result, an out-of-space exception and any other exception each post their
 * own task.
 */
package com.welreria.telematics.asapp.adapter;

import android.text.TextUtils;

import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.HandBookDao;
import com.welreria.telematics.asapp.task.DownloadHandBookService;
import com.welreria.telematics.asapp.util.AppUtils;

import java.io.File;

// 开一个线程来解压缩文件
class HandBookUnzipThread extends Thread {

	private final boolean notifyOnSuccess;
	private final int position;
	final CarGuideAdapter adapter;

	HandBookUnzipThread(CarGuideAdapter adapter, int position, boolean notifyOnSuccess) {
		this.adapter = adapter;
		this.position = position;
		this.notifyOnSuccess = notifyOnSuccess;
	}

	@Override
	public void run() {
		super.run();
		DownloadHandBookService.BookTask bookTask = adapter.downloadItems.get(position);
		try {
			// For example, uid u1 and part 3 give appDir/u1/download/3.zip, unpacked into
			// appDir/u1/handbook.
			String srcPath = AppUtils.getAppDir() + File.separator + bookTask.getUid() + File.separator + "download" + File.separator + bookTask.getPartNum() + ".zip";
			String destPath = AppUtils.getAppDir() + File.separator + bookTask.getUid() + File.separator + "handbook";

			if (AppUtils.unzipFile(srcPath, destPath)) {
				HandBookDao.updateHandBookStatus(adapter.context, LocationApplication.getDatabaseHelper(adapter.context).getReadableDatabase(), bookTask.getPartNum(), 2, bookTask.getUid());
				if (!bookTask.isMarked()) {
					bookTask.setStatus(4);
				}
				adapter.handler.post(new NotifyDownloadDoneTask(this, notifyOnSuccess, position));
			} else {
				adapter.handler.post(new UnzipFailToastTask(this));
			}
		} catch (Exception ex) {
			// Out-of-space is detected only from the exception message text; a null or empty
			// message goes to the generic cleanup path.
			if (!TextUtils.isEmpty(ex.getMessage()) && ex.getMessage().contains("ENOSPC")) {
				adapter.handler.post(new NoSpaceToastTask(this));
			} else {
				ex.printStackTrace();
				adapter.handler.post(new UnzipFailCleanupTask(this, position));
			}
		}
	}

}
