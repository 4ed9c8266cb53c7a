/*
 * Collects free-text feedback and posts it, with the user id, to the feedback.do endpoint. Tapping
 * submit runs doSumbit, which checks the text, shows a loading dialog and sends the request.
 * netBack then closes that dialog and either closes the screen on success or shows the server's
 * message. The title bar's back area finishes the activity, and the bottom bar dials
 * Constants.CALL through Global.setTel.
 */
package com.sydenex.server.renovation.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.server.renovation.BaseActivity;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.bean.FeedbackResponse;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.network.ConnectService;
import com.sydenex.server.renovation.tools.GeneralUtils;
import com.sydenex.server.renovation.tools.NetLoadingDialog;
import com.sydenex.server.renovation.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private Button btSumbit;

	private EditText etFeedback;

	private LinearLayout llLeft, llRight;
	private TextView tvTitle;

	private LinearLayout llCall;

	/**
	 * Created once in init; doSumbit shows it before each request and netBack dismisses it.
	 */
	private NetLoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		initTitle();
		init();

	}

	private void initTitle() {
		llLeft = (LinearLayout) findViewById(R.id.reservation_query_title_back_ll);
		llRight = (LinearLayout) findViewById(R.id.reservation_query_title_right_ll);
		tvTitle = (TextView) findViewById(R.id.reservation_query_title_content_tv);
		tvTitle.setText(getString(R.string.more_feedback));
		llRight.setVisibility(View.GONE);

		llLeft.setOnClickListener(this);

		llCall = (LinearLayout) findViewById(R.id.main_bottom_ll);
		llCall.setOnClickListener(this);
	}

	private void init() {
		btSumbit = (Button) findViewById(R.id.feedback_sumbit_bt);
		etFeedback = (EditText) findViewById(R.id.feedback_et);

		btSumbit.setOnClickListener(this);

		dialog = new NetLoadingDialog(this);
	}

	private void doSumbit() {
		// Trimming first means input made only of spaces counts as empty, so no request is sent
		// and no loading dialog appears.
		String feedback = etFeedback.getText().toString().trim();
		if (GeneralUtils.isNullOrZeroLenght(feedback)) {
			ToastUtil.makeText(this,
					getString(R.string.feedback_empty));
		} else {
			dialog.loading();
			Map<String, String> param = new HashMap<String, String>();
			// Two parameters are sent: the current user id from Global and the trimmed text.
			param.put("userId", Global.getUserId());
			param.put("content", feedback);
			ConnectService.instance().connectServiceReturnResponse(this, param,
					this, FeedbackResponse.class, "feedback.do");
		}
	}

	@Override
	public void netBack(Object ob) {
		// The dialog is dismissed before the type check, so any callback object clears it, even
		// one that is not a FeedbackResponse.
		if (dialog != null) {
			dialog.dismissDialog();
		}
		if (ob instanceof FeedbackResponse) {
			FeedbackResponse feedbackResponse = (FeedbackResponse) ob;
			// A missing or blank retcode is treated as a failed call and gets the generic error
			// toast. Only the exact string 000000 takes the success branch; any other code shows
			// the server's retinfo text.
			if (GeneralUtils.isNotNullOrZeroLenght(feedbackResponse.getRetcode())) {
				if ("000000".equals(feedbackResponse
						.getRetcode())) {
					ToastUtil.makeText(this,
							getString(R.string.feedback_sumbit_success));
					// On success the activity finishes and returns to the previous screen.
					this.finish();
				} else {
					ToastUtil
							.makeText(this, feedbackResponse.getRetinfo());
				}
			} else {
				ToastUtil.showError(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_bottom_ll:
			Global.setTel(this, Constants.CALL);
			break;
		case R.id.feedback_sumbit_bt:
			doSumbit();
			break;
		case R.id.reservation_query_title_back_ll:
			this.finish();
			break;
		}

	}

}
