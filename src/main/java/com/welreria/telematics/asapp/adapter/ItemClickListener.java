/*
 * Handles the download button of one handbook row: the adapter picks the new status from the row
 * position and book uid, the row's task takes that status and the list redraws, and every click is
 * then reported to the loading callback.
 */
package com.welreria.telematics.asapp.adapter;

import android.view.View;

import com.welreria.telematics.asapp.entity.json.HandBook;
import com.welreria.telematics.asapp.task.DownloadHandBookService;

/**
 * 下载按钮的点击事件：开始、暂停、解压或打开手册
 */
class ItemClickListener implements View.OnClickListener {

	private final int position;
	private final HandBook book;
	private final DownloadHandBookService.BookTask item;
	final CarGuideAdapter adapter;

	ItemClickListener(CarGuideAdapter adapter, int position, HandBook book, DownloadHandBookService.BookTask item) {
		this.adapter = adapter;
		this.position = position;
		this.book = book;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		int status = adapter.handleItemClick(position, book.getUid());
		// -1 means the click changed no status (update, unzip or open).
		if (status != -1) {
			item.setStatus(status);
			adapter.notifyDataSetChanged();
		}
		// Reported even when status is -1, so the callback also sees clicks that changed no
		// status.
		adapter.loadingCallback.trackClick(view, item, status);
	}

}
