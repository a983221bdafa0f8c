/*
 * Runs when unzipFile returns false: shows the unzip-failure string as a toast and hides the
 * progress indicator, without deleting files or changing status.
 */
package com.welreria.telematics.asapp.adapter;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.util.LogUtil;

class UnzipFailToastTask implements Runnable {
	final HandBookUnzipThread unzipThread;
	
	UnzipFailToastTask(HandBookUnzipThread unzipThread) {
		this.unzipThread = unzipThread;
	}
	
	@Override
	public void run() {
		LogUtil.showShortToast(unzipThread.adapter.context, unzipThread.adapter.context.getString(R.string.carguide_list_upzip_fail));
		unzipThread.adapter.loadingCallback.dismissProgress();
	}
}
