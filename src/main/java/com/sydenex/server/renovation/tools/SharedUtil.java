/*
 * Sets up the Umeng social share controller and then posts shares through it, reporting progress
 * with toasts. initShare stores the text, title and URL, sets plain share text of content followed
 * by URL, adds WeChat Moments content with the launcher icon, and registers the Moments and SMS
 * handlers. statrShare then posts to the chosen platform through the same controller, so initShare
 * must run first for the content to be set. Because the class is a singleton, each initShare call
 * overwrites the previous content.
 */
package com.sydenex.server.renovation.tools;

import android.content.Context;
import android.widget.Toast;

import com.sydenex.server.renovation.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

public class SharedUtil {
	private static SharedUtil sharedUtil;
	private String shareContent ;// 要分享的内容
	private String shareTitle ;// 要分享的标题
	/**
	 * The generic share text is content + url with no separator between them.
	 */
	private String mainUrl ;

	private SharedUtil(){};

	public static SharedUtil getInstance(){
		if(sharedUtil==null){
			sharedUtil=new SharedUtil();
		}
		return sharedUtil;
	}
	
	/**
	 * The controller is fetched under the descriptor "com.umeng.share" and lives as long as the
	 * singleton, so initShare and statrShare always use the same one.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/* 设置一些内容 */
	public void initShare(Context con, String content, String title, String url) {
		shareContent = content;
		shareTitle = title;
		mainUrl = url;
		/* 传递的内容 */
		mController.setShareContent(shareContent + mainUrl);

		// 添加微信平台
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// Moments-only content: the title, text, launcher icon and target URL set here apply only
		// when sharing to WeChat Moments.
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);// 微信朋友圈内容（只在朋友圈使用）
		circleMedia.setTitle(shareTitle);// 微信朋友圈标题（只在朋友圈使用）
		circleMedia.setShareImage(new UMImage(con,R.drawable.ic_launcher));// 微信朋友圈图片（只在朋友圈使用）
		circleMedia.setTargetUrl(mainUrl);// 分享到微信朋友圈跳转的URL
		mController.setShareMedia(circleMedia);

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(con, appId, appSecret);
		// With setToCircle(true), this handler posts to Moments rather than to a WeChat chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		// Registers SMS as another platform the controller can post to.
		smsHandler.addToSocialSDK();
	}

	/**
	 * 开始分享
	 */
	public void statrShare(final Context con,SHARE_MEDIA shareMedia ) {
		// The listener runs on the context passed in: onStart shows the share_start toast, and
		// onComplete reports the result code.
		mController.postShare(con, shareMedia, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Toast.makeText(con, con.getString(R.string.share_start), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {

				// A code of 200 shows share_success. Any other code shows share_failed with the
				// code in brackets, and -101 also appends share_code_error, so -101 shows
				// share_failed + "[-101] " + share_code_error, while 40000 shows share_failed +
				// "[40000] " with nothing after it.
				if (eCode == 200) {
					Toast.makeText(con, con.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = con.getString(R.string.share_code_error);
					}
					Toast.makeText(con,
							con.getString(R.string.share_failed) + "[" + eCode + "] " + eMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
