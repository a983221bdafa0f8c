/*
 * Runs after an unzip failed for lack of storage: shows the no-space string resource as a toast
 * and hides the adapter's progress indicator, leaving files and status as they are.
 */
package com.welreria.telematics.asapp.adapter;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.util.LogUtil;

class NoSpaceToastTask implements Runnable {
	final HandBookUnzipThread unzipThread;
	
	NoSpaceToastTask(HandBookUnzipThread unzipThread) {
		this.unzipThread = unzipThread;
	}
	
	@Override
	public void run() {
		LogUtil.showShortToast(unzipThread.adapter.context, unzipThread.adapter.context.getString(R.string.carguide_list_no_enough_space));
		unzipThread.adapter.loadingCallback.dismissProgress();
	}
}
