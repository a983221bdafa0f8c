/*
 * Configures WebViews for scaled display and a JavaScript bridge. setupWebView turns on
 * JavaScript, installs an AndroidBridgeUtil object as "android", sets the initial zoom from screen
 * width divided by a target width, and attaches FocusScaleListener. ScaleWebViewClient and that
 * listener call setDefaultScale after each page load or focus gain, and optionally
 * injectImageClickHandler. The injected script calls the "android" bridge, so it works only on a
 * view set up this way.
 */
package com.welreria.telematics.asapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welreria.telematics.asapp.util.jsutil.AndroidBridgeUtil;

import java.lang.reflect.Field;

/**
 * 1)手动设置WebView内容缩放 2)设置WebView Javascript接口 3)WebView鼠标获得焦点时的缩放设置
 */
public class WebViewUtil {
    public static void setDefaultScale(Context context, WebView webView,
                                       float newScale) {
        // Screen width is divided by newScale: a 1080-pixel screen with newScale 720 gives a
        // default scale of 1.5. The result is written by reflection into a private WebView field,
        // trying three locations in turn, and each failure is only printed.
        int scale = AppUtils.getScreenWidth(context);
        try {
            Field field = WebView.class.getDeclaredField("mDefaultScale");
            field.setAccessible(true);
            field.setFloat(webView, scale / newScale);

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            // 旧版本中缩放值保存在 mZoomManager 中
            try {
                Field field = WebView.class.getDeclaredField("mZoomManager");
                field.setAccessible(true);

                Object zoomManager = field.get(webView);
                field = field.getType().getDeclaredField("mDefaultScale");
                field.setAccessible(true);
                field.setFloat(zoomManager, scale / newScale);
            } catch (SecurityException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
                // 再退到 mProvider 中的 mZoomManager
                try {
                    Field field = WebView.class.getDeclaredField("mProvider");
                    field.setAccessible(true);
                    Object objProvider = field.get(webView);
                    field = objProvider.getClass().getDeclaredField("mZoomManager");
                    field.setAccessible(true);
                    Object objZoomManager = field.get(objProvider);
                    field = field.getType().getDeclaredField("mDefaultScale");
                    field.setAccessible(true);
                    float oldScale = field.getFloat(objZoomManager);
                    field.setFloat(objZoomManager, scale / newScale);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * 为网页中的图片注入点击事件，点击时调用 window.android.ZoomImg
     */
    static void injectImageClickHandler(WebView webView) {
        // The script sets onclick only on the img elements present when it runs, so images added
        // later get no handler. It needs JavaScript enabled and the "android" interface added.
        String url = "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {"
                + "    objs[i].onclick=function()  "
                + "    {"
                + "          window.android.ZoomImg(this.src);  "
                + "    }  }"
                + "})()";
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(final Context context,
                                    final WebView webView, WebViewClient client, float newScale,
                                    boolean zoomImages, AndroidBridgeUtil.AndroidBridgeListener listener) {

        // A null context or WebView leaves the view unchanged.
        if (context == null || webView == null)
            return;

        int scale = AppUtils.getScreenWidth(context);

        // Set up the webview settings to enable Javascript
        WebSettings openClientsWebSettings = webView.getSettings();
        openClientsWebSettings.setJavaScriptEnabled(true);
        openClientsWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        openClientsWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        openClientsWebSettings.setUseWideViewPort(false);

        //添加JS全局接口
        webView.addJavascriptInterface(new AndroidBridgeUtil(context, webView, listener), "android");

        webView.setWebViewClient(client);

        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        // The initial scale is a percentage: screen width 1080 and newScale 720 give 150, that is
        // 150%.
        float textScal = (scale * 100) / newScale;
        // Simply set the scale of the view always!
        webView.setInitialScale(Math.round(textScal));
        webView.getSettings().setSupportZoom(true);
        openClientsWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // Passing zoomImages here makes the listener also re-inject the image click handler on
        // each focus gain.
        webView.setOnFocusChangeListener(new FocusScaleListener(context, newScale, zoomImages)); //WebView获得焦点时缩放监听

    }

    /**
     * WebViewClient that, after each page finishes loading, reapplies the default scale and, when
     * imageZoom is set, injects the click handler for that page's images.
     */
    public static class ScaleWebViewClient extends WebViewClient {
        private Context context;
        private boolean imageZoom;
        private float scale;

        public ScaleWebViewClient(Context context2, boolean imageZoom, float scale) {
            this.context = context2;
            this.imageZoom = imageZoom;
            this.scale = scale;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WebViewUtil.setDefaultScale(context, view, scale);
            if (imageZoom) {
                WebViewUtil.injectImageClickHandler(view);
            }
        }
    }
}
