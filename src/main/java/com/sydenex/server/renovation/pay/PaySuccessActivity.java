/*
 * Shows the outcome of a finished top-up. It reads the paid amount from the launching Intent's
 * "pay_money" extra and, on first creation only, adds it to the stored balance. It then saves the
 * new balance and posts a PaySuccessResponse on the default EventBus so other screens can refresh.
 * When the page is rebuilt from saved state, it only shows the stored balance. onClick handles the
 * title back area, the two bottom buttons and the call area.
 */
package com.sydenex.server.renovation.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.server.renovation.BaseActivity;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.bean.PaySuccessResponse;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.main.MainActivity;
import com.sydenex.server.renovation.reservationquery.ReservationQueryActivity;
import com.sydenex.server.renovation.tools.GeneralUtils;

import de.greenrobot.event.EventBus;

public class PaySuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout llLeft;
	private LinearLayout llRight;
	private TextView tvTitle;

	private TextView tvPayMoney;
	private TextView tvAmount;
	private Button btBackHome;
	private Button btBackSelect;
	private LinearLayout llCall;

	private String payMoney;
	private String amount;
	/* 重建的页面：这笔充值已计入余额 */
	private boolean restored;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success);
		// restored has to be set before init() runs, because init reads it to decide whether to
		// credit the payment; without this, a recreated page such as after rotation would add the
		// same payment to the balance again.
		restored = savedInstanceState != null;
		initTitle();
		init();
	}

	private void initTitle() {
		llLeft = (LinearLayout) findViewById(R.id.reservation_query_title_back_ll);
		llRight = (LinearLayout) findViewById(R.id.reservation_query_title_right_ll);
		tvTitle = (TextView) findViewById(R.id.reservation_query_title_content_tv);
		tvTitle.setText(getString(R.string.pay_success));
		llRight.setVisibility(View.GONE);
		llLeft.setOnClickListener(this);
	}

	private void init() {
		payMoney = getIntent().getStringExtra("pay_money");
		tvPayMoney = (TextView) findViewById(R.id.pay_success_money_tv);
		tvPayMoney.setText(payMoney);
		tvAmount = (TextView) findViewById(R.id.pay_success_amount_tv);
		btBackHome = (Button) findViewById(R.id.pay_success_back_home_bt);
		btBackSelect = (Button) findViewById(R.id.pay_success_select_bt);
		llCall = (LinearLayout) findViewById(R.id.main_bottom_ll);
		btBackHome.setOnClickListener(this);
		btBackSelect.setOnClickListener(this);
		llCall.setOnClickListener(this);
		// amount starts as the stored balance; on a fresh page it is replaced by the result of
		// GeneralUtils.add with payMoney, and that result is both saved and displayed.
		amount = Global.getBalance();
		if (!restored) {
			amount = GeneralUtils.add(amount, payMoney);
			Global.saveBalance(amount);
			// The event is posted after saveBalance, so a listener that reads Global.getBalance,
			// as RechargeRecordActivity does, already sees the credited value.
			EventBus.getDefault().post(new PaySuccessResponse());
		}
		tvAmount.setText(amount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_bottom_ll:
			Global.setTel(this,Constants.CALL );
			break;
		case R.id.pay_success_back_home_bt:
			Intent intentMain = new Intent(this, MainActivity.class);
			startActivity(intentMain);
			// Finishing after starting the next screen removes this result page, so Back does not
			// return to it and cannot show it again.
			finish();
			break;
		case R.id.pay_success_select_bt:
			Intent intentSelect = new Intent(this,
					ReservationQueryActivity.class);
			startActivity(intentSelect);
			finish();
			break;
		case R.id.reservation_query_title_back_ll:
			finish();
			break;
		default:
			break;
		}
	}

}
