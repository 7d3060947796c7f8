// Stand-in for the Youzan shop SDK's page events: the common type a YouzanBridge keeps.
package com.youzan.sdk.web.event;

public abstract class BridgeEvent {
}
