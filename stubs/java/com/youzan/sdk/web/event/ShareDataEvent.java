// Stand-in for the Youzan shop SDK's page event asking the app to share a goods page.
package com.youzan.sdk.web.event;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class ShareDataEvent extends BridgeEvent {

    public abstract void call(IBridgeEnv env, GoodsShareModel data);
}
