/*
 * Lists the user's recharge records page by page. onCreate requests page 1 through ConnectService,
 * and the reply arrives in netBack. netBack starts or extends the list, shows the balance from the
 * reply, stores queryTime and advances page. Scrolling to the footer calls another() for the next
 * page, and pull-to-refresh resets paging through initDataAgain. The fields ifGet, loading, page
 * and queryTime are shared by these paths. A PaySuccessResponse event refreshes the balance text
 * from Global.
 */
package com.sydenex.server.renovation.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydenex.server.renovation.BaseActivity;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.bean.BaseResponse;
import com.sydenex.server.renovation.bean.PaySuccessResponse;
import com.sydenex.server.renovation.bean.RechargeRecordRecord;
import com.sydenex.server.renovation.bean.RechargeRecordResponse;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.network.ConnectService;
import com.sydenex.server.renovation.tools.GeneralUtils;
import com.sydenex.server.renovation.tools.NetLoadingDialog;
import com.sydenex.server.renovation.tools.ToastUtil;
import com.sydenex.server.renovation.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 充值记录
 */
public class RechargeRecordActivity extends BaseActivity implements
		AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener {

	private LinearLayout llLeft;
	private LinearLayout llRight;
	private TextView tvTitle;

	private TextView tvAmount;
	private ListView lvRechargeRecord;

	private RechargeRecordAdapter adapter;
	private ArrayList<RechargeRecordRecord> recordRecords;
	private ArrayList<RechargeRecordRecord> recordRecordsMore;

	private PullToRefreshView mPullToRefreshView;

	private View loadingView;
	private LinearLayout llLoading;
	/**
	 * True while the latest page came back full; once false, initData sends nothing until
	 * initDataAgain sets it back.
	 */
	private boolean ifGet = true;
	private boolean loading;// 请求已发出、还没返回
	private int page = 1;
	private int num = 10;// 默认每页
	/**
	 * Taken from each successful reply and sent back with the following page requests; cleared on
	 * refresh.
	 */
	private String queryTime;
	/**
	 * Index of the last visible row, footer included, written by onScroll and checked when
	 * scrolling stops.
	 */
	private int lastVisibileItem;

	private LinearLayout llCall;

	private NetLoadingDialog dialog;// 加载对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_record);
		initTitle();
		init();
		initData(true);// 获取数据
	}

	private void initTitle() {
		llLeft = (LinearLayout) findViewById(R.id.reservation_query_title_back_ll);
		llRight = (LinearLayout) findViewById(R.id.reservation_query_title_right_ll);
		tvTitle = (TextView) findViewById(R.id.reservation_query_title_content_tv);
		tvTitle.setText(getString(R.string.main_icon_recharge_record));
		llRight.setVisibility(View.GONE);
		llLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llCall = (LinearLayout) findViewById(R.id.recharge_record_bottom_ll);
		llCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentPay = new Intent(RechargeRecordActivity.this,
						PayMoneyActivity.class);
				startActivity(intentPay);
			}
		});
	}

	private void init() {
		tvAmount = (TextView) findViewById(R.id.recharge_record_amount_tv);
		lvRechargeRecord = (ListView) findViewById(R.id.recharge_record_list_lv);

		// Footer row whose inner llLoading spinner shows while another page is fetched; it is
		// removed after the last page and added back on refresh.
		loadingView = LayoutInflater.from(this).inflate(
				R.layout.loading_test, null);
		llLoading = (LinearLayout) loadingView
				.findViewById(R.id.loading_test_ll);
		llLoading.setVisibility(View.GONE);
		lvRechargeRecord.addFooterView(loadingView);

		// recordRecords is still null here, so the adapter starts with its own empty list until
		// netBack supplies data.
		adapter = new RechargeRecordAdapter(this, recordRecords);
		lvRechargeRecord.setAdapter(adapter);
		lvRechargeRecord.setOnScrollListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.list_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		dialog = new NetLoadingDialog(this);
	}

	/**
	 * 更新列表
	 * 
	 * @param list
	 */
	private void updata(ArrayList<RechargeRecordRecord> list) {
		adapter.update(list);
	}

	/**
	 * 访问网络获取数据
	 */
	private void initData(Boolean isRefresh) {
		if (ifGet) {
			// loading is set before the request goes out so another() cannot send the same page
			// twice while this one is pending.
			loading = true;
			// Only onCreate passes true; paging and pull-to-refresh pass false, so the blocking
			// dialog appears only on the first load.
			if (isRefresh) {
				dialog.loading();
			}
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", Global.getUserId()); // id
			param.put("page", page + "");
			param.put("num", num + "");
			if (GeneralUtils.isNotNullOrZeroLenght(queryTime)) {
				param.put("queryTime", queryTime);
			}
			ConnectService.instance().connectServiceReturnResponse(this, param,
					this, RechargeRecordResponse.class, "rechargeRecord.do");// 和后台连接
		}
	}

	@Override
	public void netBack(Object obj) {
		// The dialog and the pull header are closed on every callback, whatever object came back.
		if (dialog != null) {
			dialog.dismissDialog();
		}
		mPullToRefreshView.onHeaderRefreshComplete(GeneralUtils
				.splitToLocalDate());
		if (obj instanceof RechargeRecordResponse) {
			RechargeRecordResponse rechargeRecordResponse = (RechargeRecordResponse) obj;
			// loading is cleared only for a RechargeRecordResponse; for any other object it keeps
			// its previous value.
			loading = false;
			if (GeneralUtils.isNotNullOrZeroLenght(rechargeRecordResponse
					.getRetcode())) {
				if ("000000".equals(rechargeRecordResponse
						.getRetcode())) {
					// Page 1 starts a new list, so a refresh replaces the old records instead of
					// appending to them.
					if (page == 1) {
						recordRecords = new ArrayList<RechargeRecordRecord>();
					}
					queryTime = rechargeRecordResponse.getQueryTime();
					tvAmount.setText(rechargeRecordResponse.getDoc()
							.getBalance());
					recordRecordsMore = (ArrayList<RechargeRecordRecord>) rechargeRecordResponse
							.getDoc().getRecord();
					if (recordRecordsMore == null) {
						recordRecordsMore = new ArrayList<RechargeRecordRecord>();
					}
					// With num at 10, a page of 7 records marks the end: ifGet becomes false and
					// the footer is removed. A page of 10 keeps ifGet true, so the next scroll to
					// the bottom asks for page + 1.
					if (recordRecordsMore.size() < num) {// 不足加载更多的条数，不加载
						ifGet = false;
						lvRechargeRecord.removeFooterView(loadingView);
					}
					recordRecords.addAll(recordRecordsMore);
					if (!ifGet || recordRecordsMore.size() != 0) {
						llLoading.setVisibility(View.GONE);
						// The adapter receives the same list object each time, so appended pages
						// show after its notifyDataSetChanged.
						updata(recordRecords);
					}
					// page advances only on the "000000" code; after an error code the same page
					// is requested again next time.
					page++;
				} else {
					ToastUtil.makeText(this,
							rechargeRecordResponse.getRetinfo());
				}
			} else {
				ToastUtil.showError(this);
			}
		}
	}

	@Override
	public void onEventMainThread(BaseResponse event) {
		if (event instanceof PaySuccessResponse) {// 支付成功
			// Global holds the balance that PaySuccessActivity saved before posting this event.
			tvAmount.setText(Global.getBalance());
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		initDataAgain(false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first visible 12 with 8 rows visible gives index 19.
		lastVisibileItem = (firstVisibleItem + visibleItemCount - 1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// getCount includes the footer while it is attached: with 20 records plus footer it is
			// 21, so index 20 means the footer is visible. After the footer is removed, reaching
			// the last record still calls another(), but initData sends nothing.
			if (lastVisibileItem + 1 == lvRechargeRecord.getCount()) {
				another();
			}
		}
	}

	private void another() {
		if (loading) {// 上一次请求还没返回，不再请求同一页
			return;
		}
		if (ifGet) {
			llLoading.setVisibility(View.VISIBLE);
		} else {
			llLoading.setVisibility(View.GONE);
		}
		initData(false);
	}

	private void initDataAgain(boolean isRefresh) {
		if (!ifGet) {// 最后一页时去掉的加载更多重新加上
			// The footer is added only when it was removed, so it is never attached twice.
			lvRechargeRecord.addFooterView(loadingView);
		}
		// Resetting ifGet, page and queryTime makes the next reply take the page == 1 branch and
		// rebuild the list; this path does not check loading.
		ifGet = true;
		page = 1;
		queryTime = "";
		initData(isRefresh);
	}

}
