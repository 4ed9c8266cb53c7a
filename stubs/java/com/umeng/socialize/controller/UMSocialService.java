// Stand-in for the share SDK's share service (third-party SDK, not available here): SMS goes to the
// SMS app, WeChat Moments to the installed WeChat app; the result comes back as a code.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

public class UMSocialService {
	public static final int CODE_SUCCESS = 200;
	public static final int CODE_NOT_ADDED = -101;
	public static final int CODE_FAILED = 40000;

	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();
	private volatile String shareContent;
	private volatile CircleShareContent circleContent;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(CircleShareContent content) {
		circleContent = content;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		int code;
		if (UMSsoHandler.getAdded(platform) == null) {
			code = CODE_NOT_ADDED;
		} else if (platform == SHARE_MEDIA.SMS) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", shareContent);
			code = start(context, intent);
		} else if (!installed(context, UMWXHandler.WECHAT_PACKAGE)) {
			code = CODE_FAILED;
		} else {
			// This stub shares WeChat content through a plain-text ACTION_SEND to the WeChat
			// package and reports success as soon as an activity starts. The share SDK goes
			// through WeChat's own API and reports the result WeChat returns.
			Intent intent = new Intent(Intent.ACTION_SEND).setPackage(UMWXHandler.WECHAT_PACKAGE).setType("text/plain");
			CircleShareContent circle = circleContent;
			String text = shareContent;
			if (platform == SHARE_MEDIA.WEIXIN_CIRCLE && circle != null) {
				intent.putExtra(Intent.EXTRA_SUBJECT, circle.getTitle());
				text = circle.getShareContent() + (circle.getTargetUrl() != null ? " " + circle.getTargetUrl() : "");
			}
			intent.putExtra(Intent.EXTRA_TEXT, text);
			code = start(context, intent);
		}
		if (listener != null) {
			listener.onComplete(platform, code, entity);
		}
	}

	private static int start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return CODE_SUCCESS;
		} catch (ActivityNotFoundException e) {
			return CODE_FAILED;
		}
	}

	private static boolean installed(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
