/*
 * Answers the SDK's user-info bridge event by building a user and registering it synchronously
 * against the WebView taken from the bridge environment.
 */
package com.syravik.one.event;

import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.UserInfoEvent;

public final class UserEvent extends UserInfoEvent {

    @Override
    public void call(IBridgeEnv env) {

        // Each call builds a new user with the same hard-coded fields, so every registration sends
        // identical identity data.
        YouzanUser youzanUser = new YouzanUser();
        youzanUser.setUserId("1234");
        youzanUser.setAvatar("http://..");
        youzanUser.setGender(1);
        youzanUser.setNickName("小明的昵称");
        youzanUser.setTelephone("12345678901");
        youzanUser.setUserName("小明");

        //同步注册用户
        YouzanSDK.syncRegisterUser(env.getWebView(),youzanUser);
    }

}
