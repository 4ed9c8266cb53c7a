// Stand-in for the share SDK's WeChat platform handler (third-party SDK, not available here).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	private boolean toCircle;

	/** The app keys only matter to the real WeChat app; the stand-in does not use them. */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/** true: the handler serves WeChat Moments (WEIXIN_CIRCLE) instead of WeChat chats (WEIXIN). */
	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	@Override
	public SHARE_MEDIA getPlatform() {
		return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
