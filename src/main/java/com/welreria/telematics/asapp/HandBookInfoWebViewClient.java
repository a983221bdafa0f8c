package com.welreria.telematics.asapp;

import android.content.Context;
import android.webkit.WebView;

import com.welreria.telematics.asapp.util.WebViewUtil;

/**
 * Every page view starts hidden; it is shown once its page has loaded and been scaled.
 */
class HandBookInfoWebViewClient extends WebViewUtil.ScaleWebViewClient {
	final HandBookInfoActivity activity;

	HandBookInfoWebViewClient(HandBookInfoActivity activity, Context context, boolean imageZoom, float scale) {
		super(context, imageZoom, scale);
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.setVisibility(WebView.VISIBLE);
	}
}
