/*
 * Shows the result of a WeChat Pay recharge and books it. The WeChat SDK delivers the result
 * through handleIntent in onCreate or onNewIntent, which calls onResp. A failed payment shows a
 * toast and closes the page, while a successful one runs init. init fills the success page from
 * Global.wxMoney and adds the paid money to the locally saved balance. It then reports the payment
 * to the server with the order data held in Global and closes any open PayMoneyActivity.
 * Global.wxMoney, wxOrderId and wxOrderTime must be set before the payment starts, since only they
 * link this page to the order.
 */
package com.sydenex.server.renovation.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.server.renovation.BaseApplication;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.bean.PaySuccessResponse;
import com.sydenex.server.renovation.bean.PayWxResponse;
import com.sydenex.server.renovation.callback.UICallBack;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.main.MainActivity;
import com.sydenex.server.renovation.network.ConnectService;
import com.sydenex.server.renovation.pay.PayMoneyActivity;
import com.sydenex.server.renovation.reservationquery.ReservationQueryActivity;
import com.sydenex.server.renovation.tools.GeneralUtils;
import com.sydenex.server.renovation.tools.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {
		
	private IWXAPI api;
	
	private LinearLayout llLeft;
	private LinearLayout llRight;
	private TextView tvTitle;
	private LinearLayout llCall;
	private TextView tvPayMoney;
	private TextView tvAmount;
	private Button btBackHome;
	private Button btBackSelect;
	private String amount;
	private String payMoney;
	/* 重建的页面：这笔充值已入账 */
	private boolean restored;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_success);
		// A non-null bundle means the page was recreated after this payment had already been
		// credited, so init must not add it again.
		restored = savedInstanceState != null;
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.handleIntent(getIntent(), this);
		
		initTitle();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A new intent carries a new payment result, so it must be credited even if this page
		// itself was restored.
		restored = false;
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		//5为微信支付的回调类型
		if(resp.getType() == 5){
			if(resp.errCode == 0){
				init();
			}else{
				ToastUtil.makeText(this, "充值失败,请稍后再试");
				finish();
			}
		}
	}
	
	private void initTitle() {
		llLeft = (LinearLayout)findViewById(R.id.reservation_query_title_back_ll);
		llRight = (LinearLayout)findViewById(R.id.reservation_query_title_right_ll);
		tvTitle = (TextView)findViewById(R.id.reservation_query_title_content_tv);
		
		tvTitle.setText(getString(R.string.pay_success));
		
		llRight.setVisibility(View.GONE);
		
		llLeft.setOnClickListener(this);
	}
	
	private void init() {
		payMoney = Global.wxMoney;
		
		tvPayMoney = (TextView)findViewById(R.id.pay_success_money_tv);
		tvPayMoney.setText(payMoney);
		
		tvAmount = (TextView)findViewById(R.id.pay_success_amount_tv);
		
		btBackHome = (Button)findViewById(R.id.pay_success_back_home_bt);
		btBackSelect = (Button)findViewById(R.id.pay_success_select_bt);
		llCall = (LinearLayout)findViewById(R.id.main_bottom_ll);
		
		btBackHome.setOnClickListener(this);
		btBackSelect.setOnClickListener(this);
		llCall.setOnClickListener(this);
		
		amount = Global.getBalance();
		// On a restored page the saved balance already holds this payment. It is shown as is, and
		// neither the credit nor the server report is repeated.
		if (!restored) {
			amount = GeneralUtils.add(amount, payMoney);
			Global.saveBalance(amount);
			sumbitWxUnionPay();
		}
		 
		tvAmount.setText(amount);
		
		//微信支付成功后结束掉页面
		for(int i = 0 ; i < BaseApplication.activitys.size() ; i ++) {
			if(BaseApplication.activitys.get(i) instanceof PayMoneyActivity) {
				BaseApplication.activitys.get(i).finish();
				BaseApplication.activitys.remove(i);
				i--;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intentSelect;
		Intent intentMain;
		switch (v.getId()) {
		case R.id.reservation_query_title_back_ll:
			finish();
			break;
		case R.id.pay_success_back_home_bt:
			intentMain = new Intent(this, MainActivity.class);
			startActivity(intentMain);
			finish();
			break;
		case R.id.pay_success_select_bt:
			intentSelect = new Intent(this, ReservationQueryActivity.class);
			startActivity(intentSelect);
			finish();
			break;
		case R.id.main_bottom_ll:
			Global.setTel(this, Constants.CALL);
			break;
		default:
			break;
		}
		
	}
	
	//微信支付提交服务器
	private void sumbitWxUnionPay() {
		// The order data come from Global, set when the payment was started. This page only reads
		// them.
		Map<String, String> param = new HashMap<String, String>();
		
		param.put("userId", Global.getUserId());
		param.put("money", Global.wxMoney);
		param.put("type", "2");
		param.put("orderId", Global.wxOrderId);
		param.put("time", Global.wxOrderTime);
		
		// The response object is not inspected. Only the callback's arrival posts the event.
		ConnectService.instance().connectServiceReturnResponse(this, param, new UICallBack() {
			
			@Override
			public void netBack(Object ob) {
				//服务器入账后再通知支付成功，首页重新获取的才是新余额
				EventBus.getDefault().post(new PaySuccessResponse());
			}
		}, PayWxResponse.class, "payWxMoney.do");
	}
	
}
