/*
 * Recharge screen: the user types an amount or picks one of four preset amounts, and submit sends
 * a payment request through IWXAPI. The radio labels come from the pay_money string array and are
 * matched to radioIds by index. Before sending, payByWeixin stores the amount, order time and
 * order id in Global's static fields.
 */
package com.sydenex.server.renovation.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sydenex.server.renovation.BaseActivity;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.tools.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 充值：选择或输入金额，通过微信支付，结果回到 WXPayEntryActivity
 */
public class PayMoneyActivity extends BaseActivity implements View.OnClickListener {
	private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";

	private RadioGroup rgMoney;
	private EditText etMoney;
	private String[] moneys;
	/**
	 * Index i here pairs with moneys[i]; pay_money needs at least four entries, or onCreate and
	 * getMoney go out of bounds.
	 */
	private int[] radioIds = { R.id.pay_one_rb, R.id.pay_two_rb, R.id.pay_three_rb, R.id.pay_four_rb };
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		((TextView) findViewById(R.id.reservation_query_title_content_tv)).setText(getString(R.string.main_icon_recharge));
		findViewById(R.id.reservation_query_title_right_ll).setVisibility(View.GONE);
		findViewById(R.id.reservation_query_title_back_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.pay_account_tv)).setText(Global.getUserName());
		rgMoney = (RadioGroup) findViewById(R.id.pay_radiogroup);
		etMoney = (EditText) findViewById(R.id.pay_money_et);
		moneys = getResources().getStringArray(R.array.pay_money);
		for (int i = 0; i < radioIds.length; i++) {
			((RadioButton) findViewById(radioIds[i])).setText(moneys[i]);
		}
		((LinearLayout) findViewById(R.id.pay_sumbit_ll)).setOnClickListener(this);
		// api is created here, before onClick can run, and registerApp is called before any
		// sendReq.
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reservation_query_title_back_ll:
			finish();
			break;
		case R.id.pay_sumbit_ll:
			String money = getMoney();
			if (money == null) {
				ToastUtil.makeText(this, getString(R.string.pay_account_other_hint));
			} else {
				payByWeixin(money);
			}
			break;
		}
	}

	/** 输入的金额优先，否则为选中的金额；没有或不大于0返回null */
	private String getMoney() {
		String money = etMoney.getText().toString().trim();
		// Only an empty field falls back to the checked radio button; if no button is checked,
		// money stays empty.
		if (money.length() == 0) {
			for (int i = 0; i < radioIds.length; i++) {
				if (rgMoney.getCheckedRadioButtonId() == radioIds[i]) {
					money = moneys[i];
				}
			}
		}
		try {
			// BigDecimal both checks the format and gives the sign: "50" is returned as typed,
			// while "0", "-5", "abc" or "" give null, which leads to the hint toast.
			return new BigDecimal(money).signum() > 0 ? money : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private void payByWeixin(String money) {
		// A 14-digit local timestamp, reused below as nonce, timestamp and the suffix of the order
		// id.
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		Global.wxMoney = money;
		Global.wxOrderTime = time;
		// The stored user id followed by the timestamp; for user id "u1" the order id is "u1" plus
		// 14 digits.
		Global.wxOrderId = Global.getUserId() + time;
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.prepayId = Global.wxOrderId;
		req.nonceStr = time;
		req.timeStamp = time;
		req.packageValue = "Sign=WXPay";
		api.sendReq(req);
	}
}
