/*
 * Shows the logged-in user's construction sites as a list whose header carries contract,
 * reservation and chat counts, all from one server call. onCreate sets up the title and call bars,
 * builds the list with an initially empty adapter, sends the request under a loading dialog, and
 * then starts a chat sign-in. netBack handles the reply. On success it hands the home list to the
 * adapter and posts the whole response on the default EventBus. When that event reaches
 * onEventMainThread, the header counters are filled from the same doc.
 */
package com.sydenex.server.renovation.constructionsite;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydenex.server.renovation.BaseActivity;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.bean.BaseResponse;
import com.sydenex.server.renovation.bean.ConstructionSiteDoc;
import com.sydenex.server.renovation.bean.ConstructionSiteHomeInfo;
import com.sydenex.server.renovation.bean.ConstructionSiteResponse;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.network.ConnectService;
import com.sydenex.server.renovation.tools.GeneralUtils;
import com.sydenex.server.renovation.tools.NetLoadingDialog;
import com.sydenex.server.renovation.tools.ToastUtil;
import com.sydenex.server.renovation.tools.chat.ChatLoginTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConstructionSiteActivity extends BaseActivity {
	private String TAG = "ConstructionSiteActivity";
	private LinearLayout llLeft, llRight,  llCall;
	private TextView tvTitle,tvContractnum,tvReservationnum,tvChatnum;
	private NetLoadingDialog dialog;
	private ListView lvReservationQuery;
	private ConstructionSiteAdapter adapter;
	/**
	 * Stays null until a successful reply arrives; the adapter replaces null with an empty list,
	 * so the list starts with no rows.
	 */
	private ArrayList<ConstructionSiteHomeInfo> homeInfos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.construction_site);
		initTitle();
		init();
		initData();
		ensureLogin();
		
	}

	private void initTitle() {
		llLeft = (LinearLayout) findViewById(R.id.reservation_query_title_back_ll);
		llRight = (LinearLayout) findViewById(R.id.reservation_query_title_right_ll);
		tvTitle = (TextView) findViewById(R.id.reservation_query_title_content_tv);
		tvTitle.setText(getString(R.string.main_icon_position));
		llRight.setVisibility(View.GONE);
		llLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The bottom bar passes the fixed Constants.CALL value to Global.setTel; each site row has
		// its own phone action that uses that home's number instead.
		llCall = (LinearLayout) findViewById(R.id.main_bottom_ll);
		llCall.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Global.setTel(ConstructionSiteActivity.this, Constants.CALL);
				
			}
			
		});
	}


	private void init() {
		View viewHead = LayoutInflater.from(this).inflate(
				R.layout.contruction_site_head, null);
		tvContractnum = (TextView) viewHead.findViewById(R.id.contruction_site_contractnum_tv);
		tvReservationnum=(TextView) viewHead.findViewById(R.id.contruction_site_reservationnum_tv);
		tvChatnum=(TextView) viewHead.findViewById(R.id.contruction_site_chatnum_tv);
		lvReservationQuery = (ListView) findViewById(R.id.reservation_query_list_lv);
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		lvReservationQuery.addHeaderView(viewHead);
		adapter = new ConstructionSiteAdapter(this, homeInfos, this);
		lvReservationQuery.setAdapter(adapter);
		dialog = new NetLoadingDialog(this);
	}

	private void updata(ArrayList<ConstructionSiteHomeInfo> homeInfos) {
		adapter.update(homeInfos);
	}

	/**
	 * The reply to this userId request comes back through netBack, with ConstructionSiteResponse
	 * given as the expected type.
	 */
	private void initData() {
		dialog.loading();
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", Global.getUserId());
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, ConstructionSiteResponse.class, "constructionSite.do");
	}

	/**
	 * The dialog is dismissed first, so it closes for every reply, including replies of other
	 * types that are otherwise ignored. The outcome depends on retcode: "000000" is success, any
	 * other non-empty code shows the server's retinfo in a toast, and a null or empty code shows a
	 * generic error toast.
	 */
	@Override
	public void netBack(Object ob) {
		if (dialog != null)
			dialog.dismissDialog();
		if (ob instanceof ConstructionSiteResponse) {
			ConstructionSiteResponse constructionSiteResponse = (ConstructionSiteResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(constructionSiteResponse
					.getRetcode())
					&& "000000".equals(constructionSiteResponse
							.getRetcode())) {
				// The field is replaced with the new list, so a second reply discards the earlier
				// rows.
				homeInfos = (ArrayList<ConstructionSiteHomeInfo>) constructionSiteResponse.getDoc().getHomeInfo();
				// The full response is posted on the bus before the rows are updated; the header
				// counters are read from that event, not set directly here.
				EventBus.getDefault().post(constructionSiteResponse);
				updata(homeInfos);
			} else if (GeneralUtils.isNotNullOrZeroLenght(constructionSiteResponse
					.getRetcode())
					&& !"000000".equals(constructionSiteResponse
							.getRetcode())) {
				ToastUtil.makeText(this,
						constructionSiteResponse.getRetinfo());
			} else {
				ToastUtil.showError(this);
			}

		}
	}

	/**
	 * The three counters come from the response doc; any other BaseResponse type is ignored.
	 */
	@Override
	public void onEventMainThread(BaseResponse event) {
		if (event instanceof ConstructionSiteResponse) {
			ConstructionSiteDoc queryDoc = ((ConstructionSiteResponse) event)
					.getDoc();			
			tvContractnum.setText(queryDoc.getContractNum());
			tvReservationnum.setText(queryDoc.getReservationNum());
			tvChatnum.setText(queryDoc.getChatNum());
		}
	}
	private void ensureLogin() {
		// The chat login is attempted only when the user is logged in and has a non-empty id, and
		// that id is passed as both the name and the word argument.
		if (Global.getUserLogin() && (Global.getUserId() != null)
				&& !Global.getUserId().equals("")) {
			completeChatAccount(Global.getUserId(), Global.getUserId());
		}
	}

	/**
	 * The login result is only logged; nothing in this activity waits for it or reacts to a
	 * failure.
	 */
	private void completeChatAccount(String name, String word) {
		Log.v(TAG, "completeAccount start" );
		ChatLoginTask chatLoginTask = new ChatLoginTask();

		chatLoginTask
				.setOnLoginFinishListenner(new ChatLoginTask.OnLoginFinishListenner() {

					@Override
					public void onLoginSuccess() {
						Log.v(TAG, "completeAccount success");
					}

					@Override
					public void onLoginFailed(int code, String message) {
						Log.v(TAG, "completeAccount failed:" + code + ";message:"
								+ message);
					}
				});

		chatLoginTask.initChatAccount(name, word);
	}

}
