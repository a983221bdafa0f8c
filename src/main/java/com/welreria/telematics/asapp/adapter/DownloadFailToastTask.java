/*
 * Shows a fixed download-failure toast and refreshes the adapter's list, without changing any task
 * state.
 */
package com.welreria.telematics.asapp.adapter;

import com.welreria.telematics.asapp.util.LogUtil;

class DownloadFailToastTask implements Runnable {
	final CarGuideAdapter adapter;
	
	DownloadFailToastTask(CarGuideAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		LogUtil.showShortToast(adapter.context, "下载失败");
		adapter.notifyDataSetChanged();
	}
}
