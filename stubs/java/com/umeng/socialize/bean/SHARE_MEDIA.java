// Stand-in for the share SDK's platform list (third-party SDK, not available here).
package com.umeng.socialize.bean;

/** WEIXIN is the chat platform that a WeChat handler without setToCircle(true) registers. */
public enum SHARE_MEDIA {
	SMS, WEIXIN, WEIXIN_CIRCLE
}
