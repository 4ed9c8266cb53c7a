// Stand-in for the share SDK's SMS platform handler (third-party SDK, not available here).
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsHandler extends UMSsoHandler {
	@Override
	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.SMS;
	}
}
