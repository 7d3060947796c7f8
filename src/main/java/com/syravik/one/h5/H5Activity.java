/*
 * Shows a full-screen WebView for a fixed shop page once the user is registered with the Youzan
 * SDK. onCreate builds the layout, then wraps the WebView in a bridge, then starts asynchronous
 * registration. The page loads only in the success callback, so a failed registration leaves the
 * WebView blank and shows the error as a toast. The bridge field is shared by back navigation and
 * file-result handling.
 */
package com.syravik.one.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syravik.one.event.ShareEvent;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

public class H5Activity extends Activity {

    public static final String SIGN_URL = "https://wap.koudaitong.com/v2/feature/jpd60d9x";

    private WebView web;

    private YouzanBridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // iniView must run before initBridge, because the bridge is built around the web field
        // that iniView creates; in the other order the bridge would get a null view.
        iniView();
        initBridge();
        registerYouzanUserForWeb();
    }

    /**
     * 用本地保存的手机号和姓名注册有赞用户，成功后打开网页
     */
    private void registerYouzanUserForWeb() {
        YouzanUser youzanUser = new YouzanUser();
        // A missing preference gives an empty string, so user id, nickname and phone would all be
        // empty together.
        String mobile = SharedPreferencesUtils.getString(getApplication(), "mobile", "");
        youzanUser.setUserId(mobile);
        youzanUser.setAvatar("http://.."); //用户的头像
        youzanUser.setGender(1); //用户性别
        youzanUser.setNickName(mobile); //用户昵称
        youzanUser.setTelephone(mobile); //手机号
        // The suffix is appended even when no name is stored, so an empty name yields only the
        // suffix.
        youzanUser.setUserName(SharedPreferencesUtils.getString(getApplicationContext(), "name", "") + "用户"); //用户真实姓名

        YouzanSDK.asyncRegisterUser(youzanUser, new OnRegister() {
            @Override
            public void onFailed(QueryError queryError) {
                Toast.makeText(H5Activity.this, queryError.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                // Loading here rather than in onCreate means the page opens only after the user
                // exists on the SDK side.
                H5Activity.this.openWebview();
                Log.e("success", "success");
            }
        });
    }

    private void iniView() {
        LinearLayout layout = new LinearLayout(this);
        // This empty horizontal row sits above the WebView, and the WebView's MATCH_PARENT params
        // let it take the rest of the screen.
        LinearLayout webViewLayout = new LinearLayout(this);
        web = new WebView(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        webViewLayout.setOrientation(LinearLayout.HORIZONTAL);

        layout.addView(webViewLayout);
        layout.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);
    }

    private void openWebview() {
        String url = SIGN_URL;
        // The guard only matters if web was never created, since the URL is a non-empty constant.
        if (web != null && !TextUtils.isEmpty(url)) {
            web.loadUrl(url);
        }
    }

    private void initBridge() {
        bridge = YouzanBridge.build(this, web)
                .create();

        bridge.hideTopbar(true);

        // 分享事件
        bridge.add(new ShareEvent());
    }

    //当页面具有导航历史的时候，可以调用此方法使页面返回到上一个页面
    @Override
    public void onBackPressed() {
        // pageGoBack returns true when it stepped back inside the page; only when it does not, or
        // the bridge is missing, does the activity handle back itself.
        if (null == bridge || !bridge.pageGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No null check is needed here, unlike onBackPressed, because onCreate assigns bridge
        // before any activity result can arrive.
        if (bridge.isReceiveFileForWebView(requestCode, data)) {
        }
    }
}
