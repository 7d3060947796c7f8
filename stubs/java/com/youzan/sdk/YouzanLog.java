// Stand-in for the Youzan shop SDK's logger: writes to android.util.Log.
package com.youzan.sdk;

import android.util.Log;

public final class YouzanLog {

    private static final String TAG = "YouzanSDK";

    private YouzanLog() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
