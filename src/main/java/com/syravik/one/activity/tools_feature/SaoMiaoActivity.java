/*
 * Opens the address passed in the "add" extra as a web page, with file access turned off on the
 * WebView before anything is loaded.
 */
package com.syravik.one.activity.tools_feature;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;

/**
 *以网页形式打开传入的地址
 */
public class SaoMiaoActivity extends MyBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saomiao);
        Intent intent = getIntent();
        String add = intent.getStringExtra("add");
        WebView webview =(WebView)findViewById(R.id.webview);
        webview.getSettings().setAllowFileAccess(false);
        // Only http or https addresses are loaded, so a missing extra or any other scheme leaves
        // the page blank.
        if (URLUtil.isNetworkUrl(add)) {
            webview.loadUrl(add);
        }
    }
}
