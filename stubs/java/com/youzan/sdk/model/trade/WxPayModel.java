// Stand-in for the Youzan shop SDK's WeChat payment data (the app reads none of it).
package com.youzan.sdk.model.trade;

public class WxPayModel {
}
