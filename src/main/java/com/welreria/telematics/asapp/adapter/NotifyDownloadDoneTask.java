/*
 * Runs after a successful unzip: refreshes the list, hides the progress indicator and, when the
 * thread was started with notifyOnSuccess, opens the book at the same position.
 */
package com.welreria.telematics.asapp.adapter;

import com.welreria.telematics.asapp.entity.json.HandBook;

class NotifyDownloadDoneTask implements Runnable {
	
	private final boolean notifyOnSuccess;
	private final int position;
	final HandBookUnzipThread unzipThread;
	
	NotifyDownloadDoneTask(HandBookUnzipThread unzipThread, boolean notifyOnSuccess, int position) {
		this.unzipThread = unzipThread;
		this.notifyOnSuccess = notifyOnSuccess;
		this.position = position;
	}
	
	@Override
	public void run() {
		unzipThread.adapter.notifyDataSetChanged();
		unzipThread.adapter.loadingCallback.dismissProgress();
		// 下载完毕，打开之;
		if (notifyOnSuccess) {
			HandBook book = unzipThread.adapter.books.get(position);
			unzipThread.adapter.openBook(position, book);
		}
	}
}
