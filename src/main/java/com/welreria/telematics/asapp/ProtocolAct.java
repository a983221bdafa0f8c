/*
 * Shows a web page whose title and address come from the "intent_key_title" and "intent_key_url"
 * extras, under a header whose back button closes the screen. The WebView runs JavaScript, skips
 * the cache and reports loading through a progress bar. It scales the page to the screen width
 * against a 720-pixel base, and createRootLayout also pushes that ratio into the WebView's
 * internal default scale by reflection before the page loads.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreria.telematics.asapp.util.jsutil.ProgressWebViewClient;
import com.welreria.telematics.asapp.view.wheelview.ScreenMetrics;

import java.lang.reflect.Field;

public class ProtocolAct extends BaseActivity implements View.OnClickListener {
	private String url, title;
	protected WebView webView;

	@Override
	protected void initContent(Bundle arg0) {
		setContentView(R.layout.webview_withheader);
		readIntentExtras();
		TextView tn = (TextView) findViewById(R.id.tv_title);
		tn.setText(title);
		ImageButton back = (ImageButton) findViewById(R.id.imgbtn_back);
		back.setImageResource(R.drawable.bt_back_click);
		back.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.wv);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUseWideViewPort(false);
		webView.setWebViewClient(new ProgressWebViewClient((ProgressBar) findViewById(R.id.progress_loading)));
		// The initial scale is a percentage of a 720-pixel-wide layout: a 1080-pixel screen gives
		// 1080*100/720 = 150.
		webView.setInitialScale(Math.round(new ScreenMetrics(this).getScreenWidth()*100/720f));
		webView.setOnFocusChangeListener(new ProtocolFocusListener(this));

		createRootLayout();
		webView.loadUrl(url);
	}

	/**
	 * Tries three internal locations for mDefaultScale in turn: on WebView itself, under its
	 * mZoomManager, then under mProvider's mZoomManager. Only a NoSuchFieldException moves on to
	 * the next location; any other failure is printed and ends the attempt.
	 */
	protected void createRootLayout() {
		final float scale = new ScreenMetrics(this).getScreenWidth()/720f;

		Field field;
		try {



			// 先取Field这个变量
			field = WebView.class.getDeclaredField("mDefaultScale");
			field.setAccessible(true);// 设置访问权限
			// 在这个地方去设置你所要改的值


			field.setFloat(webView, scale);
		} catch (SecurityException e2) {
			e2.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {

			e.printStackTrace();
			try {

				// 先取Field这个变量
				field = WebView.class.getDeclaredField("mZoomManager");
				field.setAccessible(true);// 设置访问权限
				Object obj=field.get(webView);

				field=field.getType().getDeclaredField("mDefaultScale");


				field.setAccessible(true);
				field.getFloat(obj);
				field.setFloat(obj, scale);

			} catch (SecurityException e2) {
				e2.printStackTrace();
			} catch (IllegalArgumentException | IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (NoSuchFieldException e1) {

				e1.printStackTrace();
				try {

					// 先取Field这个变量
					field = WebView.class.getDeclaredField("mProvider");
					field.setAccessible(true);// 设置访问权限
					Object obj=field.get(webView);
					 field=obj.getClass().getDeclaredField("mZoomManager");
					field.setAccessible(true);// 设置访问权限
					   obj=field.get(obj);

					field=field.getType().getDeclaredField("mDefaultScale");


					field.setAccessible(true);
					field.getFloat(obj);
					field.setFloat(obj, scale);

				} catch (Exception e3) {
					e3.printStackTrace();
				}
			}
		}
	}

	private void readIntentExtras() {
		Intent it = getIntent();
		if (it != null) {
			title = it.getStringExtra("intent_key_title");
			url = it.getStringExtra("intent_key_url");
		}
	}

	/**
	 * Only the back button registers this listener, so a click closes the page.
	 */
	@Override
	public void onClick(View arg0) {
		finish();
	}
}
