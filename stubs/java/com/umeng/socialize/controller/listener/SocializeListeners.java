// Stand-in for the share SDK's listener types (third-party SDK, not available here).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
	private SocializeListeners() {
	}

	public interface SnsPostListener {
		void onStart();

		/** eCode: 200 success, -101 platform handler never added, 40000 the share could not be made. */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
