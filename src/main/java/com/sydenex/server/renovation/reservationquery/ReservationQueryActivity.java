/*
 * Shows a paged list of reservation homes fetched from "reservationQuery.do", under a header of
 * counters and coin amounts. Scrolling to the footer asks for the next page, and pull-to-refresh
 * starts again from page 1. The fields page, ifGet, loading, queryTime and homeInfos carry the
 * paging state between initData and netBack. netBack handles both the query reply and the
 * "viewOwner.do" reply. The adapter calls viewOwner after the user confirms, and the reply marks
 * that row as viewed. Successful replies are also posted on EventBus, and onEventMainThread fills
 * the header from any it receives.
 */
package com.sydenex.server.renovation.reservationquery;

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
import com.sydenex.server.renovation.bean.ReservationQueryDoc;
import com.sydenex.server.renovation.bean.ReservationQueryHomeInfo;
import com.sydenex.server.renovation.bean.ReservationQueryResponse;
import com.sydenex.server.renovation.bean.ViewOwnerDoc;
import com.sydenex.server.renovation.bean.ViewOwnerResponse;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.network.ConnectService;
import com.sydenex.server.renovation.pay.PayMoneyActivity;
import com.sydenex.server.renovation.tools.GeneralUtils;
import com.sydenex.server.renovation.tools.NetLoadingDialog;
import com.sydenex.server.renovation.tools.ToastUtil;
import com.sydenex.server.renovation.view.PullToRefreshView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 预约查询
 * 
 */
public class ReservationQueryActivity extends BaseActivity implements
		AbsListView.OnScrollListener,PullToRefreshView.OnHeaderRefreshListener {
	/* 左侧的按钮 */
	private LinearLayout llLeft;
	/* 右侧的按钮 */
	private LinearLayout llRight;
	/* 标题 */
	private TextView tvTitle;
	/* 拨打电话 */
	private LinearLayout llCall;
	/* 合同数量 */
	private TextView tvContractnum;
	/* 预约数量 */
	private TextView tvReservationnum;
	/* 在线沟通数量 */
	private TextView tvChatnum;
	/* 账户消费的竹币 */
	private TextView tvMoney;
	/* 账户剩余的竹币 */
	private TextView tvLastMoney;
	/* 数据listview */
	private ListView lvReservationQuery;
	/* 适配器 */
	private ReservationQueryAdapter adapter;
	/* 判断是否可以再加载 */
	private boolean ifGet = true;
	/* 请求已发出、还没返回 */
	private boolean loading;
	/* 加载更多的底部布局 */
	private View loadingView;
	/* 加载中控件 */
	private LinearLayout llLoading;
	/* 当前的页数 */
	private int page = 1;
	/* 一页请求的数量 */
	private int num = 10;
	/* 上一次查询的时间 */
	private String queryTime;
	/* 判断listview滚动到了最后一个 */
	private int lastVisibileItem;
	/* 对话框 */
	private NetLoadingDialog dialog;
	/* 接收数据的数组 */
	private ArrayList<ReservationQueryHomeInfo> homeInfos;
	/* 本次加载到的数据 */
	private ArrayList<ReservationQueryHomeInfo> homeInfosMore;
	/* 刷新的控件 */
	private PullToRefreshView mPullToRefreshView;
	/** 点击的是哪一条 */
	private int position;

	/**
	 * The order matters: initTitle and init must create the dialog, adapter, footer and refresh
	 * view before initData, because netBack uses all of them. The first load shows the blocking
	 * dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_query);
		initTitle();
		init();
		initData(true);
	}

	/**
	 * 加载title
	 */
	private void initTitle() {
		llLeft = (LinearLayout) findViewById(R.id.reservation_query_title_back_ll);
		llRight = (LinearLayout) findViewById(R.id.reservation_query_title_right_ll);
		tvTitle = (TextView) findViewById(R.id.reservation_query_title_content_tv);
		tvTitle.setText(this.getString(R.string.main_icon_select));

		llLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title button opens the payment screen. A successful payment is reflected later
		// through the PaySuccessResponse branch of onEventMainThread.
		llRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentPay = new Intent(ReservationQueryActivity.this,
						PayMoneyActivity.class);
				startActivity(intentPay);
			}
		});
		llCall = (LinearLayout) findViewById(R.id.main_bottom_ll);
		llCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.setTel(ReservationQueryActivity.this, Constants.CALL);
			}
		});
	}

	/**
	 * 初始化部分控件
	 */
	private void init() {
		// Inflated with no parent. Its counter and coin TextViews are filled only by
		// onEventMainThread and by a successful view-owner reply.
		View viewHead = LayoutInflater
				.from(ReservationQueryActivity.this)
				.inflate(R.layout.reservation_query_head,null);
		tvContractnum = (TextView) viewHead.findViewById(R.id.reservation_query_contractnum_tv);
		tvReservationnum = (TextView) viewHead.findViewById(R.id.reservation_query_reservationnum_tv);
		tvChatnum = (TextView) viewHead.findViewById(R.id.reservation_query_chatnum_tv);
		tvMoney = (TextView) viewHead.findViewById(R.id.reservation_query_money_tv);
		tvLastMoney = (TextView) viewHead.findViewById(R.id.reservation_query_money_last_tv);
		
		lvReservationQuery = (ListView) findViewById(R.id.reservation_query_list_lv);
		loadingView = LayoutInflater.from(this).inflate(R.layout.loading_test,null);
		llLoading = (LinearLayout) loadingView.findViewById(R.id.loading_test_ll);
		// The footer spinner stays hidden until another() shows it while more pages remain.
		llLoading.setVisibility(View.GONE);
		//设置ListView头
		lvReservationQuery.addHeaderView(viewHead);
		// 设置ListView底部的加载更多
		lvReservationQuery.addFooterView(loadingView);
		
		// homeInfos is still null here, so the adapter starts with its own empty list until the
		// first reply arrives.
		adapter = new ReservationQueryAdapter(this, homeInfos,this);
		lvReservationQuery.setAdapter(adapter);
		lvReservationQuery.setOnScrollListener(this);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.list_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		dialog = new NetLoadingDialog(this);
	}
	
	/**
	 * 查看
	 * @param homeId
	 * @param pos
	 */
	public void viewOwner(String homeId,int pos){
		// Only the latest tapped row index is kept. netBack uses it to flag that row once the
		// reply succeeds.
		this.position = pos;
		dialog.loading();
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", Global.getUserId());
		param.put("homeId", homeId);

		ConnectService.instance().connectServiceReturnResponse(
				ReservationQueryActivity.this, param,
				ReservationQueryActivity.this, ViewOwnerResponse.class,
				"viewOwner.do");
	}

	/**
	 * 刷新数据
	 * @param homeInfos
	 */
	private void updata(ArrayList<ReservationQueryHomeInfo> homeInfos){
		// Hands over the activity's own list. The adapter keeps that reference, so rows appended
		// later show up on the next update.
		adapter.update(homeInfos);
	}
	
	/**
	 * 根据查询条件查询
	 */
	private void initData(Boolean showDialog) {
		// Once ifGet is false (the last page has arrived), no request is sent. loading stays true
		// until netBack receives the query reply, which blocks duplicate page requests from
		// another().
		if (ifGet) {
			loading = true;
			if(showDialog)dialog.loading();
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", Global.getUserId());
			// Paging values go as strings, for example page "2" and num "10". queryTime is sent
			// only after a reply has supplied one. A refresh blanks it, so page 1 goes without it.
			param.put("page", page+"");
			param.put("num", num+"");
			if (GeneralUtils.isNotNullOrZeroLenght(queryTime)) {
				param.put("queryTime", queryTime);
			}
			ConnectService.instance().connectServiceReturnResponse(
					ReservationQueryActivity.this, param,
					ReservationQueryActivity.this,
					ReservationQueryResponse.class, "reservationQuery.do");
		}
	}

	@Override
	public void netBack(Object ob) {
		// Runs for every reply type, so the view-owner reply also closes the dialog and ends any
		// pull-refresh animation.
		if (dialog != null) {
			dialog.dismissDialog();
		}
		mPullToRefreshView.onHeaderRefreshComplete(GeneralUtils.splitToLocalDate());
		// 根据查询条件查询返回
		if (ob instanceof ReservationQueryResponse) {
			ReservationQueryResponse reservationQueryResponse = (ReservationQueryResponse) ob;
			// Cleared before the retcode checks, so a failed or error reply still lets scrolling
			// retry.
			loading = false;
			if (GeneralUtils.isNotNullOrZeroLenght(reservationQueryResponse.getRetcode())) {
				// 判断查询成功
				if (("000000").equals(reservationQueryResponse.getRetcode())) {
					// Page 1 starts a fresh list, which drops rows from before a refresh. Later
					// pages append to the existing list.
					if (page == 1) {
						homeInfos = new ArrayList<ReservationQueryHomeInfo>();
					}
					//记录请求的时间
					queryTime = reservationQueryResponse.getQueryTime();
					// 发送
					EventBus.getDefault().post(reservationQueryResponse);
					
					homeInfosMore = (ArrayList<ReservationQueryHomeInfo>) reservationQueryResponse
							.getDoc().getHomeInfo();
					
					if (homeInfosMore == null) {
						homeInfosMore = new ArrayList<ReservationQueryHomeInfo>();
					}
					
					// A short page means no more data. For example, 7 rows when num is 10 stops
					// further loading and removes the footer.
					if (homeInfosMore.size() < num) {
						ifGet = false;
						lvReservationQuery.removeFooterView(loadingView);
					}
					// 将获取到的数据加入数组中
					homeInfos.addAll(homeInfosMore);
					//若已加载到最后一页且本次数据为空，就不刷新
					if(!ifGet || homeInfosMore.size() != 0){
						llLoading.setVisibility(View.GONE);
						updata(homeInfos);
					}
					
					// The page counter advances only on success, so a failed page is requested
					// again with the same number.
					page++;
				} else {
					ToastUtil.makeText(ReservationQueryActivity.this,
							reservationQueryResponse.getRetinfo());
				}

			} else {
				// An empty retcode gets the generic error toast instead of the server's message.
				ToastUtil.showError(this);
			}
		}
		
		// 查看业主信息返回
		if (ob instanceof ViewOwnerResponse) {
			ViewOwnerResponse viewOwnerResponse = (ViewOwnerResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(viewOwnerResponse.getRetcode())) {
				// 判断查询成功
				if (("000000").equals(viewOwnerResponse.getRetcode())) {
					ViewOwnerDoc ownerDoc = viewOwnerResponse.getDoc();
					//消费的竹币
					tvMoney.setText(ownerDoc.getConsumption());
					//剩余的竹币
					tvLastMoney.setText(ownerDoc.getBalance());
					// The balance is stored globally, because the PaySuccessResponse branch of
					// onEventMainThread reads it back from Global.
					Global.saveBalance(ownerDoc.getBalance());
					// Flagging the row as "1" makes the adapter show the full name and address and
					// the call icon. The index matches because the adapter holds this same list.
					homeInfos.get(position).setIsView("1");
					
					// 发送
					EventBus.getDefault().post(viewOwnerResponse);
					updata(homeInfos);
				}else {
					ToastUtil.makeText(ReservationQueryActivity.this,
							viewOwnerResponse.getRetinfo());
				}
			}else {
				ToastUtil.showError(this);
			}
		}

	}
	
	@Override
	public void onEventMainThread(BaseResponse event) {
		// 根据查询条件查询返回
		if (event instanceof ReservationQueryResponse) {
			// Fills the whole header from a query reply: the three counters, then consumed and
			// remaining coins.
			ReservationQueryDoc queryDoc = ((ReservationQueryResponse)event).getDoc();
			tvContractnum.setText(queryDoc.getContractNum());
			tvReservationnum.setText(queryDoc.getReservationNum());
			tvChatnum.setText(queryDoc.getChatNum());
			tvMoney.setText(queryDoc.getConsumption());
			tvLastMoney.setText(queryDoc.getBalance());
		}
		
		// 充值成功
		if (event instanceof PaySuccessResponse) {
			//剩余竹币
			tvLastMoney.setText(Global.getBalance());
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Refresh passes false, so no blocking dialog appears; the pull header shows progress and
		// is closed in netBack.
		initDataAgain(false);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 当滑动到最后一个item的时候lastVisibileItem的值就会等于totalItemCount - 1
		lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当不滚动的时候
		if (scrollState == SCROLL_STATE_IDLE && lastVisibileItem + 1 == lvReservationQuery.getCount()) {
			another();
		}
	}
		
	/**
	 * 加载更多数据
	 */
	private void another() {	
		if (loading) {// 上一次请求还没返回，不再请求同一页
			return;
		}
		if (ifGet) {
			// The spinner is shown only while further pages can exist.
			llLoading.setVisibility(View.VISIBLE);
		}else{
			llLoading.setVisibility(View.GONE);
		}
		initData(false);
	}
	
	/**
	 * 下拉刷新
	 * 
	 * @param showDialog
	 */
	private void initDataAgain(boolean showDialog) {
		// Paging state is reset before the request so the reply is treated as page 1. The footer
		// that the last page removed comes back.
		if (!ifGet) {
			// The footer is re-added only when the last page removed it, so it is never attached
			// twice.
			lvReservationQuery.addFooterView(loadingView);
		}
		ifGet = true;
		page = 1;
		// Blanking queryTime makes initData leave it out of the page-1 request.
		queryTime = "";
		initData(showDialog);
	}
}
