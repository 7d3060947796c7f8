// Stand-in for the Youzan shop SDK's page event asking the app for its user.
package com.youzan.sdk.web.event;

import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class UserInfoEvent extends BridgeEvent {

    public abstract void call(IBridgeEnv env);
}
