// Stand-in for the WeChat SDK's WXWebpageObject: the web page a message shares.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}
