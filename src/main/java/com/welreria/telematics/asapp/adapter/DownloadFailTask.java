/*
 * Recomputes a failed book task's status from the database and stores it on the task, logs the new
 * value, shows the given error text as a short toast (or a fixed fallback text when it is null or
 * empty), then refreshes the adapter's list.
 */
package com.welreria.telematics.asapp.adapter;

import android.text.TextUtils;

import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.task.DownloadHandBookService;
import com.welreria.telematics.asapp.util.LogUtil;

/**
 * 下载失败的时候回调
 */
class DownloadFailTask implements Runnable {
	final CarGuideAdapter adapter;
	private final String errorMessage;
	private final DownloadHandBookService.BookTask task;
	
	DownloadFailTask(CarGuideAdapter adapter, DownloadHandBookService.BookTask task, String errorMessage) {
		this.adapter = adapter;
		this.task = task;
		this.errorMessage = errorMessage;
	}
	
	@Override
	public void run() {
		// The status is recalculated from the readable database and the task's uid, instead of
		// being set to a fixed failure value.
		int status = DownloadHandBookService.resolveDownloadStatus(task, LocationApplication.getDatabaseHelper(adapter.context).getReadableDatabase(), adapter.context, task.getUid());
		task.setStatus(status);
		LogUtil.logErrorWithTag("", "下载失败，新状态为：" + status);
		if (!TextUtils.isEmpty(errorMessage)) {
			LogUtil.showShortToast(adapter.context, errorMessage);
		} else {
			LogUtil.showShortToast(adapter.context, "下载失败");
		}
		adapter.notifyDataSetChanged();
	}
}
