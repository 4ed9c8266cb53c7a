/*
 * Hub screen that fills in the version name and the service phone number, then routes taps on its
 * rows. The share, agreement, work and feedback rows each open their own activity, and the call
 * row and the bottom bar both dial Constants.CALL. The update row forces an update check and
 * registers this activity as the listener, so the result comes back to onUpdateReturned. Logging
 * out asks for confirmation first, and only the dialog callback opens the login screen and calls
 * Global.loginOut.
 */
package com.sydenex.server.renovation.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.server.renovation.BaseActivity;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.callback.DialogCallBack;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.main.person.LoginActivity;
import com.sydenex.server.renovation.tools.DialogUtil;
import com.sydenex.server.renovation.tools.GeneralUtils;
import com.sydenex.server.renovation.tools.ToastUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MoreActivity extends BaseActivity implements View.OnClickListener, UmengUpdateListener {

	private LinearLayout llShare;

	private LinearLayout llAgreement;

	private LinearLayout llUpdate;

	private LinearLayout llPhone;

	private LinearLayout llWork;

	private LinearLayout llFeedback;
	
	/**
	 * Shows the app version name, read through GeneralUtils in init.
	 */
	private TextView tvCode;
	
	/**
	 * Shows the same Constants.CALL number that the call row dials.
	 */
	private TextView tvPhoneNumber;

	private LinearLayout llLeft, llRight;
	private TextView tvTitle;
	
	private LinearLayout llCall;
	
	private LinearLayout llLoginOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		initTitle();
		init();

	}

	private void initTitle() {
		llLeft = (LinearLayout) findViewById(R.id.reservation_query_title_back_ll);
		llRight = (LinearLayout) findViewById(R.id.reservation_query_title_right_ll);
		tvTitle = (TextView) findViewById(R.id.reservation_query_title_content_tv);
		tvTitle.setText(getString(R.string.main_icon_more));
		llRight.setVisibility(View.GONE);

		llLeft.setOnClickListener(this);
		
		llCall = (LinearLayout) findViewById(R.id.main_bottom_ll);
		llCall.setOnClickListener(this);
	}

	/**
	 * Every view looked up here must exist in R.layout.more, because each result is used at once
	 * with no null check.
	 */
	private void init() {
		llShare = (LinearLayout) findViewById(R.id.more_share_ll);
		llAgreement = (LinearLayout) findViewById(R.id.more_agreement_ll);
		llUpdate = (LinearLayout) findViewById(R.id.more_update_ll);
		llPhone = (LinearLayout) findViewById(R.id.more_call_ll);
		llWork = (LinearLayout) findViewById(R.id.more_work_ll);
		llFeedback = (LinearLayout) findViewById(R.id.more_feedback_ll);
		tvCode = (TextView) findViewById(R.id.more_update_vode_tv);
		tvPhoneNumber = (TextView) findViewById(R.id.more_call_tv);
		llLoginOut = (LinearLayout) findViewById(R.id.more_login_out_ll);
		
		tvCode.setText(GeneralUtils.getVersionName(this));
		tvPhoneNumber.setText(Constants.CALL);

		llShare.setOnClickListener(this);
		llAgreement.setOnClickListener(this);
		llUpdate.setOnClickListener(this);
		llPhone.setOnClickListener(this);
		llWork.setOnClickListener(this);
		llFeedback.setOnClickListener(this);
		llLoginOut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_bottom_ll:
			Global.setTel(this, Constants.CALL);
			break;
		case R.id.more_share_ll:
			Intent intentShare = new Intent(MoreActivity.this,
					ShareActivity.class);
			startActivity(intentShare);
			break;
		case R.id.more_agreement_ll:
			Intent intentAgreement = new Intent(MoreActivity.this,
					AgreementActivity.class);
			startActivity(intentAgreement);
			break;
		case R.id.more_update_ll:
			// The listener is set right after the check starts; its status arrives in
			// onUpdateReturned below.
			UmengUpdateAgent.forceUpdate(this);
			UmengUpdateAgent.setUpdateListener(this);
			break;
		case R.id.more_call_ll:
			Global.setTel(this, Constants.CALL);
			break;
		case R.id.more_work_ll:
			Intent intentWork = new Intent(MoreActivity.this,
					WorkActivity.class);
			startActivity(intentWork);
			break;
		case R.id.more_feedback_ll:
			Intent intentFeedback = new Intent(MoreActivity.this,
					FeedbackActivity.class);
			startActivity(intentFeedback);
			break;
		case R.id.more_login_out_ll:
			// The logout steps sit inside dialogBack, so nothing happens unless DialogUtil calls
			// back.
			DialogUtil.showTwoButtonDialog(MoreActivity.this, "提示", "您确定要退出么?", new DialogCallBack() {
				
				@Override
				public void dialogBack() {
					Intent intentLogin = new Intent(
							MoreActivity.this,
							LoginActivity.class);
					// The login screen is started before Global.loginOut runs, and this activity
					// itself is not finished here.
					MoreActivity.this.startActivity(intentLogin);
					Global.loginOut();
				}
			});
			break;
		case R.id.reservation_query_title_back_ll:
			this.finish();
			break;
		}
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		// Statuses other than 0, 1 and 3 fall through with no message to the user.
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(MoreActivity.this, updateInfo);
			break;
		case 1: // has no update
			ToastUtil.makeText(this,
					getString(R.string.more_update_notice_one));
			break;
		case 3: // time out
			ToastUtil.makeText(this,
					getString(R.string.more_update_notice_two));
			break;
		}
	}
}
