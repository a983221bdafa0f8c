/*
 * Stores a new download offset on a task, then updates the progress bar and size text of each view
 * holder that holderItems currently maps to that task.
 */
package com.welreria.telematics.asapp.adapter;

import com.welreria.telematics.asapp.task.DownloadHandBookService;

class ProgressUpdateTask implements Runnable {
	private final DownloadHandBookService.BookTask task;
	private final long downloaded;
	final CarGuideAdapter adapter;
	ProgressUpdateTask(CarGuideAdapter adapter, DownloadHandBookService.BookTask task, long downloaded) {
		this.adapter = adapter;
		this.task = task;
		this.downloaded = downloaded;
	}
	
	@Override
	public void run() {
		task.setOffset(downloaded);
		for (CarGuideAdapter.ViewHolder h : CarGuideAdapter.holderItems.keySet()) {
			if (task.equals(CarGuideAdapter.holderItems.get(h))) {
				long totalSize = task.getTotalSize();
				// Percent is offset*100/totalSize in long arithmetic, so 512 of 2048 gives 25; a
				// totalSize of zero throws ArithmeticException.
				h.progressBar.setProgress((int) (task.getOffset() * 100L / totalSize));
				h.percentView.setText(String.valueOf(CarGuideAdapter.formatSize(downloaded, 0)) + "/");
			}
		}
	}

}
