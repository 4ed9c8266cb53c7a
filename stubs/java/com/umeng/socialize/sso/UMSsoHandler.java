// Stand-in for the share SDK's platform handler base (third-party SDK, not available here);
// added handlers are kept per platform, and the last one added for a platform wins.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public abstract class UMSsoHandler {
	private static final Map<SHARE_MEDIA, UMSsoHandler> ADDED = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);

	public abstract SHARE_MEDIA getPlatform();

	/** Request code of the platform's sign-in screen; -1 when the platform has none. */
	public int getRequestCode() {
		return -1;
	}

	public void addToSocialSDK() {
		synchronized (ADDED) {
			ADDED.put(getPlatform(), this);
		}
	}

	public static UMSsoHandler getAdded(SHARE_MEDIA platform) {
		synchronized (ADDED) {
			return ADDED.get(platform);
		}
	}

	/** The stand-in starts no sign-in screen, so a returned result has nothing to complete. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
