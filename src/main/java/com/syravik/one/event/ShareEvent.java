/*
 * Handles the web page's share event. It builds a text/plain ACTION_SEND intent with the goods
 * title as subject and the title plus link as text, then opens the system chooser titled 分享 from
 * the WebView's context.
 */
package com.syravik.one.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;

/**
 * 网页中点击分享时，用系统的分享面板分享商品标题和链接
 */
public final class ShareEvent extends ShareDataEvent {

    public ShareEvent() {
    }

    @Override
    public void call(IBridgeEnv env, GoodsShareModel data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
        // The title and link are joined with one space. A null title or link appears as the text
        // "null" through string concatenation.
        intent.putExtra(Intent.EXTRA_TEXT, data.getTitle() + " " + data.getLink());

        Context context = env.getWebView().getContext();
        Intent chooser = Intent.createChooser(intent, "分享");
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context. An Activity context skips the flag, so the chooser stays in the current task.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
