/*
 * Toggles a caller-supplied ProgressBar from WebView page events: it becomes visible when a page
 * starts and is removed when the page finishes. These calls arrive only once the WebView has been
 * given this client.
 */
package com.welreria.telematics.asapp.util.jsutil;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Shows the progress bar while a page loads.
 */
public class ProgressWebViewClient extends WebViewClient {

    private final ProgressBar progressBar;

    public ProgressWebViewClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // GONE rather than INVISIBLE, so the bar gives its space back to the layout once loading
        // ends.
        progressBar.setVisibility(View.GONE);
    }
}
