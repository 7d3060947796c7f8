// Stand-in for the Youzan shop SDK's entry point: registers the app's user with the shop (a user needs an id).
package com.youzan.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

public final class YouzanSDK {

    /** The user last registered, or null. */
    public static volatile YouzanUser registeredUser;

    private YouzanSDK() {
    }

    /**
     * No request is made in this stub: a user with an id always succeeds, whereas the Youzan SDK
     * registers it with its server.
     */
    public static void asyncRegisterUser(final YouzanUser user, final OnRegister callback) {
        final boolean ok = hasId(user);
        if (ok) {
            registeredUser = user;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(new QueryError("用户ID为空，无法注册"));
                }
            }
        });
    }

    public static boolean syncRegisterUser(WebView webView, YouzanUser user) {
        if (!hasId(user)) {
            YouzanLog.w("Register User Failed: User Id Is Empty");
            return false;
        }
        registeredUser = user;
        return true;
    }

    private static boolean hasId(YouzanUser user) {
        return user != null && !TextUtils.isEmpty(user.getUserId());
    }
}
