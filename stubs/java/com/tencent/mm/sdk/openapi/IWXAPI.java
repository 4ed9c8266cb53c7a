// Stand-in for the WeChat SDK's API (third-party billing SDK, not available here).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Only a PayReq is handled: the answer goes to the app's wxapi.WXPayEntryActivity. */
	boolean sendReq(BaseReq req);

	/** Turns an answer carried by intent into handler.onResp; false (and no call) without one. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
