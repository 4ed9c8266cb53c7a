// Stand-in for the share SDK's WeChat Moments content (third-party SDK, not available here).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMImage;

public class CircleShareContent {
	private String shareContent;
	private String title;
	private String targetUrl;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** The stand-in shares text only, so the image is not kept. */
	public void setShareImage(UMImage shareImage) {
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
