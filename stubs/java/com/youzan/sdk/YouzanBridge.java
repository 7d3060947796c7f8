// Stand-in for the Youzan shop SDK's page bridge: sets up the shop WebView (com.youzan.sdk.a.h) and keeps the page events.
package com.youzan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.sdk.a.h;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.BridgeEvent;

import java.util.ArrayList;
import java.util.List;

public class YouzanBridge implements IBridgeEnv {

    private final WebView webView;
    private final List<BridgeEvent> events = new ArrayList<BridgeEvent>();
    private boolean topbarHidden;

    private YouzanBridge(WebView webView) {
        this.webView = webView;
    }

    public static Builder build(Activity activity, WebView webView) {
        return new Builder(webView);
    }

    public static final class Builder {
        private final WebView webView;

        private Builder(WebView webView) {
            this.webView = webView;
        }

        public YouzanBridge create() {
            h.ʻ(webView);
            h.ʼ(webView);
            if (webView != null) {
                webView.setWebViewClient(new WebViewClient());
            }
            return new YouzanBridge(webView);
        }
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    public void hideTopbar(boolean hide) {
        topbarHidden = hide;
    }

    /**
     * Events are kept but never called in this stub, whereas the Youzan SDK calls them when the
     * shop page raises them.
     */
    public YouzanBridge add(BridgeEvent event) {
        if (event != null) {
            events.add(event);
        }
        return this;
    }

    public boolean pageGoBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** No file chooser is ever opened by this stand-in, so no result is one of ours. */
    public boolean isReceiveFileForWebView(int requestCode, Intent data) {
        return false;
    }
}
