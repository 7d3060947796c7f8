// Stand-in for the Youzan shop SDK's page event asking the app to pay with WeChat.
package com.youzan.sdk.web.event;

import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class WXAppPayEvent extends BridgeEvent {

    public abstract void call(IBridgeEnv env, WxPayModel item);
}
