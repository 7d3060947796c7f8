/*
 * Runs the parent chat application's setup first, then initialises the image loader through
 * HomeActivity once per process start.
 */
package com.syravik.one.base;

import com.easemob.chatuidemo.DemoApplication;
import com.syravik.one.activity.users.HomeActivity;

/**
 * 应用入口：启动时初始化一次图片加载器
 */
public class MyApplication extends DemoApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        HomeActivity.initImageLoader(this);
    }
}
