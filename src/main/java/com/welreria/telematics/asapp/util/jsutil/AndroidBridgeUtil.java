package com.welreria.telematics.asapp.util.jsutil;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The "android" object of the pages: a tap on a picture calls ZoomImg with its src. The listener
 * shows it, or ZoomImgActivity does when there is no listener.
 */
public class AndroidBridgeUtil {

    private final Context context;
    private final WebView webView;
    private final AndroidBridgeListener listener;

    public AndroidBridgeUtil(Context context, WebView webView, AndroidBridgeListener listener) {
        this.context = context;
        this.webView = webView;
        this.listener = listener;
    }

    @JavascriptInterface
    public void ZoomImg(final String src) {
        if (listener != null) {
            // JavaScript calls arrive on a background thread; the listener works on views.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    listener.showImage(src);
                }
            });
        } else {
            Intent intent = new Intent();
            intent.setClassName(context, "com.welreria.telematics.asapp.ZoomImgActivity");
            intent.putExtra("intent_img", src);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public interface AndroidBridgeListener {
        void showImage(String src);
    }
}
