/*
 * Supplies a WXAppPayEvent subclass whose call method receives the bridge environment and a
 * WxPayModel.
 */
package com.syravik.one.event;

import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.WXAppPayEvent;

public final class AppPayEvent extends WXAppPayEvent {
    @Override
    public void call(IBridgeEnv env, WxPayModel item) {
    }
}
