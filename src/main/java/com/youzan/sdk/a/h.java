/*
 * Static helpers for WebView setup. The WebView ʻ overload applies a fixed set of WebSettings, ʼ
 * removes three named JavaScript interfaces, the boolean ʻ turns WebView content debugging on or
 * off on API 19 and up, the three-argument ʻ appends a name and value to the user agent, and the
 * String ʻ reports whether a URL carries a non-empty redirect_uri query parameter. The settings
 * and user-agent helpers log and return on a null WebView; ʼ simply does nothing then.
 */
package com.youzan.sdk.a;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.youzan.sdk.YouzanLog;

/**
 * SDK WebView 设置工具类
 *
 */
public final class h {
    private static final String REDIRECT_URI = "redirect_uri";

    @SuppressLint("SetJavaScriptEnabled")
    public static void ʻ(WebView webView) {
        if (webView == null) {
            YouzanLog.e("WebView Is Null On Init WebView Parameter");
            return;
        }

        // Any exception while applying settings is logged as a warning, and whatever settings were
        // applied before it stay in place.
        try {
            Context context = webView.getContext();
            WebSettings ws = webView.getSettings();

            ws.setJavaScriptEnabled(true);
            // Pages load without using the HTTP cache, and further down passwords and form data
            // are not saved.
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            ws.setAppCacheEnabled(true);
            ws.setUseWideViewPort(true);
            ws.setLoadWithOverviewMode(true);
            ws.setLoadsImagesAutomatically(true);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setSavePassword(false);
            ws.setSaveFormData(false);
            // 开启 DOM storage API 功能
            ws.setDomStorageEnabled(true);
            // 启用数据库
            ws.setDatabaseEnabled(true);
            // deprecated since API 19
            if (Build.VERSION.SDK_INT < 19) {
                // Below API 19 the database path is set under the app's own data directory; newer
                // levels skip this call.
                ws.setDatabasePath("/data/data/" + context.getPackageName()
                        + "/databases/");
            }
        } catch (Exception e) {
            YouzanLog.w("WARNING: Init WebView Failed");
            e.printStackTrace();
        }
    }

    /**
     * remove Jelly Bean new interface
     */
    public static void ʼ(WebView web) {
        if (web != null) {
            web.removeJavascriptInterface("searchBoxJavaBridge_");
            web.removeJavascriptInterface("accessibility");
            web.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void ʻ(boolean option) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(option);
        }
    }
    
    public static void ʻ(WebView webView, String userAgentName, String userAgent) {
        if (webView == null) {
            YouzanLog.e("You Must Invoke inject() Before UA() With Using YouzanJsBridge Class");
            return;
        }
        if (TextUtils.isEmpty(userAgentName)) {
            YouzanLog.w("YouzanJsBridge Find User Agent Is Null, so You'd Better Set it By Yourself");
            return;
        }
        // A null userAgent becomes empty, so the string then ends with the name and a trailing
        // space; with name X and value 1.0 the existing agent gains " X 1.0".
        if (userAgent == null) {
            userAgent = "";
        }
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + " " + userAgentName + " " + userAgent);
    }

    /**
     * 判断 url 中是否带有 redirect_uri 参数
     */
    public static boolean ʻ(String url) {
        // Any Throwable from parsing or reading the query is caught and yields false; a query of
        // redirect_uri=x gives true, an empty redirect_uri= gives false.
        try {
            Uri uri = Uri.parse(url);
            String redirectUri = uri.getQueryParameter(REDIRECT_URI);
            if (!TextUtils.isEmpty(redirectUri)) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
