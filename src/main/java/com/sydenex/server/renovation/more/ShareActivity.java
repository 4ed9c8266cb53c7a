/*
 * Share screen that shows a small gallery of code images with left and right arrows. It sends a
 * prepared text, title and link over SMS or the WEIXIN_CIRCLE target through SharedUtil. onCreate
 * must run init before SharedUtil.initShare, because init is where the three share strings are
 * loaded from resources. The right area of the title bar toggles the panel that holds the share
 * buttons. onActivityResult passes results on to the Umeng SSO handler so that authorization can
 * complete.
 */
package com.sydenex.server.renovation.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.server.renovation.BaseActivity;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.tools.SharedUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llShow;

	private LinearLayout llMessage;

	private LinearLayout llWeixin;

	private ImageView ivLeftArrow, ivRightArrow;

	private ImageView ivCode;

	private String shareContent, shareTitle, mainUrl;

	/**
	 * Images stepped through by the arrows. The position field indexes into this array and stays
	 * between 0 and length minus 1.
	 */
	private Integer[] images = { R.drawable.share_code,
			R.drawable.work_head_image };

	private int position = 0;

	/**
	 * Obtained under the com.umeng.share descriptor; only onActivityResult uses it, to look up the
	 * SSO handler.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private LinearLayout llLeft,llRight;
	private TextView tvTitle;
	
	private LinearLayout llCall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		initTitle();
		init();
		// Runs after init so the three strings are already set; called any earlier, they would
		// still be null.
		SharedUtil.getInstance().initShare(this, shareContent, shareTitle,
				mainUrl);
	}

	private void initTitle() {
		llLeft = (LinearLayout) findViewById(R.id.reservation_query_title_back_ll);
		llRight = (LinearLayout) findViewById(R.id.reservation_query_title_right_ll);
		tvTitle = (TextView) findViewById(R.id.reservation_query_title_content_tv);
		tvTitle.setText(getString(R.string.more_share));
		llRight.setVisibility(View.VISIBLE);
		
		llLeft.setOnClickListener(this);
		
		llCall = (LinearLayout) findViewById(R.id.main_bottom_ll);
		llCall.setOnClickListener(this);
		llRight.setOnClickListener(this);
	}

	private void init() {
		llShow = (LinearLayout) findViewById(R.id.share_show_ll);
		llMessage = (LinearLayout) findViewById(R.id.share_message_ll);
		llWeixin = (LinearLayout) findViewById(R.id.share_weixin_ll);
		ivLeftArrow = (ImageView) findViewById(R.id.share_code_left_iv);
		ivRightArrow = (ImageView) findViewById(R.id.share_code_right_iv);
		ivCode = (ImageView) findViewById(R.id.share_code_iv);

		llMessage.setOnClickListener(this);
		llWeixin.setOnClickListener(this);
		ivLeftArrow.setOnClickListener(this);
		ivRightArrow.setOnClickListener(this);

		// Needs ivCode and both arrows to be found first, because it sets their images for
		// position 0.
		showArrowState();

		shareContent = getString(R.string.share_content);
		shareTitle = getString(R.string.share_title);
		mainUrl = getString(R.string.share_url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_bottom_ll:
			Global.setTel(this, Constants.CALL);
			break;
		case R.id.reservation_query_title_back_ll:
			this.finish();
			break;
		case R.id.reservation_query_title_right_ll:
			
			// Any state other than INVISIBLE, including GONE, switches to INVISIBLE, so if the
			// panel starts as GONE the first tap does not show it.
			if (llShow.getVisibility() == View.INVISIBLE) {
				llShow.setVisibility(View.VISIBLE);
			} else {
				llShow.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.share_message_ll:
			SharedUtil.getInstance().statrShare(this, SHARE_MEDIA.SMS);
			break;
		case R.id.share_weixin_ll:
			SharedUtil.getInstance().statrShare(this,
					SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.share_code_left_iv:
			// With one image or fewer the arrows do nothing; otherwise position only moves down
			// while it is above 0.
			if (images.length > 1) {
				if (position > 0) {
					position--;
					showArrowState();
				}
			}
			break;
		case R.id.share_code_right_iv:
			if (images.length > 1) {
				// Upper bound check: with two images, position stops at 1.
				if (position < images.length - 1) {
					position++;
					showArrowState();
				}
			}
			break;
		}
	}

	/**
	 * Updates the shown image and the arrow artwork for the current position. With two images, at
	 * position 0 the left arrow is plain and the right uses the _press drawable. After a right
	 * tap, position is 1, the last index, so the left switches to _press and the right to plain.
	 * The final else branch is only reached with three or more images.
	 */
	private void showArrowState() {
		ivCode.setImageResource(images[position]);
		if (images.length <= 1) {
			ivLeftArrow.setImageResource(R.drawable.share_code_left);
			ivRightArrow.setImageResource(R.drawable.share_code_right);
		} else {
			if (position == 0) {
				ivLeftArrow.setImageResource(R.drawable.share_code_left);
				ivRightArrow
						.setImageResource(R.drawable.share_code_right_press);
			} else if (position == images.length - 1) {
				ivLeftArrow
						.setImageResource(R.drawable.share_code_left_press);
				ivRightArrow.setImageResource(R.drawable.share_code_right);
			} else {
				ivLeftArrow
						.setImageResource(R.drawable.share_code_left_press);
				ivRightArrow
						.setImageResource(R.drawable.share_code_right_press);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// A request code with no matching SSO handler returns null and is ignored here.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
