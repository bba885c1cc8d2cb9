// Stand-in for the WeChat SDK's WXAPIFactory: no WeChat here; the API objects it gives record what they were asked to send.
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class WXAPIFactory {

	/** For tests: every request sent through a registered API object, oldest first. */
	public static final List<SendMessageToWX.Req> SENT = new ArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private boolean registered;

			public boolean registerApp(String id) {
				registered = id != null && id.equals(appId);
				return registered;
			}

			/** Only an API registered under its app id can send. */
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!registered) {
					return false;
				}
				SENT.add(req);
				return true;
			}
		};
	}
}
