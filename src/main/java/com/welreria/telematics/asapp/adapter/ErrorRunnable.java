/*
 * Toasts a download failure message, or a fixed default when the message is null or empty, and
 * then redraws the adapter's rows.
 */
package com.welreria.telematics.asapp.adapter;

import android.text.TextUtils;

import com.welreria.telematics.asapp.util.LogUtil;

class ErrorRunnable implements Runnable {
	final CarGuideAdapter adapter;
	private final String msg;

	ErrorRunnable(CarGuideAdapter adapter, String msg) {
		this.adapter = adapter;
		this.msg = msg;
	}

	@Override
	public void run() {
		LogUtil.showShortToast(adapter.context, TextUtils.isEmpty(msg) ? "下载失败" : msg);
		adapter.notifyDataSetChanged();
	}
}
