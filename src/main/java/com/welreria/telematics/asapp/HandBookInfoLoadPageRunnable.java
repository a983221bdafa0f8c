package com.welreria.telematics.asapp;

import android.webkit.WebView;

/**
 * Runs the page's own loadPageFun() once a highlighted page has been given to the WebView.
 */
class HandBookInfoLoadPageRunnable implements Runnable {
	final HandBookInfoActivity activity;
	private final WebView wv;

	HandBookInfoLoadPageRunnable(HandBookInfoActivity activity, WebView wv) {
		this.activity = activity;
		this.wv = wv;
	}

	@Override
	public void run() {
		wv.loadUrl("javascript:loadPageFun()");
	}
}
