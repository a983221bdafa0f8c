/*
 * Displays a local HTML asset in a WebView under a header with a title and back button. initViews
 * turns JavaScript on, disables the cache, sets a client that drives the progress bar, and exposes
 * an AndroidBridgeUtil object to scripts as "android". It also scales the page so that a layout
 * 720 pixels wide fills the screen width. loadPage then loads the "path" extra and shows the
 * "title" extra.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreria.telematics.asapp.util.jsutil.AndroidBridgeUtil;
import com.welreria.telematics.asapp.util.jsutil.ProgressWebViewClient;
import com.welreria.telematics.asapp.view.wheelview.ScreenMetrics;

import java.lang.reflect.Field;

public class ListHtmlDetailActivity extends BaseActivity implements
		View.OnClickListener{

	private TextView titleView;
	private WebView webView;
	
	private void initViews(){
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("");
		
		ImageButton imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgbtn_back.setImageResource(R.drawable.bt_back_click);
		imgbtn_back.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.wv);
		final android.webkit.WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		webView.addJavascriptInterface(new AndroidBridgeUtil(this, webView, null), "android");
		
		webView.setWebViewClient(new ProgressWebViewClient((ProgressBar) findViewById(R.id.progress_loading)));
		
		// The initial scale is a percentage: on a screen 1080 pixels wide, 1080 * 100 / 720 = 150.
		webView.setInitialScale(Math.round(new ScreenMetrics(this).getScreenWidth() * 100  / 720.0F));
		webView.setOnFocusChangeListener(new ListHtmlDetailFocusListener(this));
		setDefaultScale();
	}
	
	private void loadPage(){
		Intent intent = getIntent();
		String url = intent.getStringExtra("path");
		// Only asset URLs are loaded. Any other path, including null, leaves the WebView blank,
		// while the title is still set.
		if(URLUtil.isAssetUrl(url)){
			webView.loadUrl(url);
		}
		titleView.setText(intent.getStringExtra("title"));
	}
	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.webview_withheader);
		initViews();
		loadPage();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Sets the WebView's default scale to width / 720 (1.5 on a 1080-pixel screen) by writing
	 * private fields through reflection. Three locations are tried in turn, each only when the
	 * previous field is not found: WebView.mDefaultScale, then mDefaultScale on WebView's
	 * mZoomManager, then the same field on the mZoomManager of WebView's mProvider. Every failure
	 * is only printed.
	 */
	protected void setDefaultScale() {
		final float scale = new ScreenMetrics(this).getScreenWidth()  / 720f;
		try {
			Field field = WebView.class.getDeclaredField("mDefaultScale");
			field.setAccessible(true);
			field.setFloat(webView, scale);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			// fall back to the scale held by the WebView's zoom manager
			try {
				Field field = WebView.class.getDeclaredField("mZoomManager");
				field.setAccessible(true);
				
				Object objectZoomManager = field.get(webView);
				
				field = field.getType().getDeclaredField("mDefaultScale");
				field.setAccessible(true);
				field.getFloat(objectZoomManager);
				field.setFloat(objectZoomManager, scale);
			} catch (SecurityException ee) {
				ee.printStackTrace();
			} catch (IllegalArgumentException eee) {
				eee.printStackTrace();
			} catch (IllegalAccessException eee) {
				eee.printStackTrace();
			} catch (NoSuchFieldException eee) {
				eee.printStackTrace();
				
				// fall back to the zoom manager of the WebView's provider
				try {
					Field field = WebView.class.getDeclaredField("mProvider");
					field.setAccessible(true);
					
					Object objectZoomManager = field.get(webView);
					
					field = objectZoomManager.getClass().getDeclaredField("mZoomManager");
					field.setAccessible(true);
					objectZoomManager = field.get(objectZoomManager);
					
					field = field.getType().getDeclaredField("mDefaultScale");
					field.setAccessible(true);
					field.getFloat(objectZoomManager);
					field.setFloat(objectZoomManager, scale);
				} catch (Exception e5){
					e5.printStackTrace();
				}
			}
		}
	}

}
