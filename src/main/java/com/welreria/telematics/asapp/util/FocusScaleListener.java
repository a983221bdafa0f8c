/*
 * Focus listener for a WebView: each time the view gains focus, it reapplies the default scale
 * through WebViewUtil and, when zoomImages is set, re-injects the image click handler.
 */
package com.welreria.telematics.asapp.util;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

class FocusScaleListener implements View.OnFocusChangeListener {
    private final Context context;
    private final float scale;
    private final boolean zoomImages;

    FocusScaleListener(Context context, float scale, boolean zoomImages) {
        this.context = context;
        this.scale = scale;
        this.zoomImages = zoomImages;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The view is cast to WebView, so attach this listener only to WebViews.
            WebViewUtil.setDefaultScale(context, ((WebView) v), scale);
            if (zoomImages) {
                WebViewUtil.injectImageClickHandler(((WebView) v));
            }
        }
    }
}
