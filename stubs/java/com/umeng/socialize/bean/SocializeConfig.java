// Stand-in for the share SDK's configuration (third-party SDK, not available here).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	/** The added handler that owns this activity request code, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
			UMSsoHandler handler = UMSsoHandler.getAdded(media);
			if (handler != null && handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}
}
