// Stand-in for the WeChat SDK's IWXAPI: the calls the app makes to share a web page.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
