// Stand-in for the Youzan shop SDK's bridge environment: what a page event gets to work with.
package com.youzan.sdk.web.bridge;

import android.webkit.WebView;

public interface IBridgeEnv {

    WebView getWebView();
}
