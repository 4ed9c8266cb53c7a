/*
 * Home screen that loads the user's account summary from the server and shows it, sends taps to
 * the other screens, and reports the device position. initData sends queryInfo.do with this
 * activity as callback; netBack checks the return code and, on success, posts the response on the
 * EventBus, where onEventMainThread fills the views and caches the document in queryInfoDoc. The
 * same event method re-queries after login, owner report or payment responses, and on a location
 * event it stores the coordinates and sends them through uploadPosition. Location starts five
 * seconds after creation, and onDestroy cancels that pending start and stops location.
 */
package com.sydenex.server.renovation.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydenex.server.renovation.BaseActivity;
import com.sydenex.server.renovation.BaseApplication;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.bean.BaseResponse;
import com.sydenex.server.renovation.bean.LocationBaiduEvent;
import com.sydenex.server.renovation.bean.LoginResponse;
import com.sydenex.server.renovation.bean.PaySuccessResponse;
import com.sydenex.server.renovation.bean.QueryInfoDoc;
import com.sydenex.server.renovation.bean.QueryInfoResponse;
import com.sydenex.server.renovation.bean.ViewOwnerResponse;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.constructionsite.ConstructionSiteActivity;
import com.sydenex.server.renovation.main.person.ModifyInfoActivity;
import com.sydenex.server.renovation.more.MoreActivity;
import com.sydenex.server.renovation.network.ConnectService;
import com.sydenex.server.renovation.pay.PayMoneyActivity;
import com.sydenex.server.renovation.pay.RechargeRecordActivity;
import com.sydenex.server.renovation.reservationquery.ReservationQueryActivity;
import com.sydenex.server.renovation.tools.BaiduMapUtil;
import com.sydenex.server.renovation.tools.CMLog;
import com.sydenex.server.renovation.tools.GeneralUtils;
import com.sydenex.server.renovation.tools.ImageLoaderUtil;
import com.sydenex.server.renovation.tools.NetLoadingDialog;
import com.sydenex.server.renovation.tools.SecurityUtils;
import com.sydenex.server.renovation.tools.ToastUtil;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页
 **/
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llRecharge;//充值
    private LinearLayout llRecord;//充值记录
    private LinearLayout llInfo;//个人信息
    private LinearLayout llSelect;//预约查询
    private LinearLayout llPosition;//开工地点
    private LinearLayout llMore;//更多
    private LinearLayout llCall;//拨打电话
    private LinearLayout llMessage;//消息
    private ImageView ivHead;//头像
    private TextView tvUserName;//用户名称
    private RatingBar ratingBar;//星级
    private TextView tvBalance;//余额
    private TextView tvConsumption;//累计消费
    private TextView tvNumber;//消息条数
    private TextView tvNum;//维修预约次数
    private TextView tvNewNumber;//最新次数

    /**
     * Created in init; it is shown only for the first query and dismissed in netBack whatever the
     * reply type.
     */
    private NetLoadingDialog dialog;
    /**
     * Stays null until the first successful query is rendered; both profile-edit taps check this
     * before opening ModifyInfoActivity.
     */
    private QueryInfoDoc queryInfoDoc;
    /**
     * Down time of the last back press that showed the exit hint; it starts at 0, so the first
     * press is compared against 0.
     */
    private long downTime;
    /**
     * Starting coordinates, overwritten by each location event before uploadPosition reads them.
     */
    private double lat = 40.033162;//纬度
    private double lng = 166.239672;//经度
    /**
     * Created on the main thread, so the delayed location start runs there; onDestroy clears its
     * queue.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //检测app更新
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateCheckConfig(false);
        init();
        // true shows the loading dialog for this first request; later refreshes pass false.
        initData(true);

        // 延迟开启定位
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                BaiduMapUtil.getInstance().init(MainActivity.this, 5 * 1000);
                BaiduMapUtil.getInstance().startLocation();
            }
        }, 5000);
    }

    /**
     * 初始化控件
     */
    private void init() {
        llMessage = (LinearLayout) findViewById(R.id.main_title_right_ll);
        ivHead = (ImageView) findViewById(R.id.main_title_head_iv);
        tvUserName = (TextView) findViewById(R.id.main_title_name_iv);
        tvNumber = (TextView) findViewById(R.id.main_title_number_iv);
        ratingBar = (RatingBar) findViewById(R.id.main_title_ratingbar);
        llRecharge = (LinearLayout) findViewById(R.id.main_icon_recharge_ll);
        llRecord = (LinearLayout) findViewById(R.id.main_icon_recharge_record_ll);
        llInfo = (LinearLayout) findViewById(R.id.main_icon_info_ll);
        llSelect = (LinearLayout) findViewById(R.id.main_icon_select_ll);
        llPosition = (LinearLayout) findViewById(R.id.main_icon_position_ll);
        llMore = (LinearLayout) findViewById(R.id.main_icon_more_ll);
        llCall = (LinearLayout) findViewById(R.id.main_bottom_ll);
        tvBalance = (TextView) findViewById(R.id.main_data_balance_money_tv);
        tvConsumption = (TextView) findViewById(R.id.main_data_consumption_money_tv);
        tvNum = (TextView) findViewById(R.id.main_data_reservationnum_number_tv);
        tvNewNumber = (TextView) findViewById(R.id.main_data_new_frequency_tv);
        // All these views share this activity as listener, and onClick tells them apart by view
        // id.
        llMessage.setOnClickListener(this);
        llRecharge.setOnClickListener(this);
        llRecord.setOnClickListener(this);
        llInfo.setOnClickListener(this);
        llSelect.setOnClickListener(this);
        llPosition.setOnClickListener(this);
        llMore.setOnClickListener(this);
        llCall.setOnClickListener(this);
        ivHead.setOnClickListener(this);

        // The dialog has to exist before initData(true) calls loading() on it, which is why
        // onCreate runs init first.
        dialog = new NetLoadingDialog(this);
    }

    /**
     * Requests the summary for the stored user id; the reply comes back later to netBack because
     * this activity is passed as the callback.
     */
    private void initData(boolean isFirst) {
        if (isFirst) { // 只有第一次显示loading
            dialog.loading();
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", Global.getUserId());
        ConnectService.instance().connectServiceReturnResponse(this, param,
                this, QueryInfoResponse.class, "queryInfo.do");
    }

    @Override
    public void netBack(Object obj) {
        if (dialog != null) {
            dialog.dismissDialog();
        }
        // Only QueryInfoResponse replies are handled here; any other reply just closes the dialog.
        if (obj instanceof QueryInfoResponse) {
            QueryInfoResponse queryInfoResponse = (QueryInfoResponse) obj;
            // An empty or missing retcode counts as a failed request and shows the generic error
            // toast, while a non-empty code other than 000000 shows the server's retinfo text.
            if (GeneralUtils.isNotNullOrZeroLenght(queryInfoResponse.getRetcode())) {
                if ("000000".equals(queryInfoResponse.getRetcode())) {
                    // Rendering happens in onEventMainThread, which handles this posted
                    // QueryInfoResponse.
                    EventBus.getDefault().post(queryInfoResponse);
                } else {
                    ToastUtil.makeText(this, queryInfoResponse.getRetinfo());
                }
            } else {
                ToastUtil.showError(this);
            }
        }
    }

    @Override
    public void onEventMainThread(BaseResponse event) {
        if (event instanceof QueryInfoResponse) {
            queryInfoDoc = ((QueryInfoResponse) event).getDoc();
            // The balance is stored in Global as well as shown in tvBalance.
            Global.saveBalance(queryInfoDoc.getBalance());
            // 头像
            ImageLoaderUtil.getInstance().initHeadRound(this, queryInfoDoc.getHeadUrl(), ivHead);
            // 用户名称
            tvUserName.setText(queryInfoDoc.getName());
            // 次数
            tvNumber.setText(this.getString(R.string.main_title_frequency,
                    queryInfoDoc.getFrequency()));
            // 星级
            ratingBar.setRating(Float.valueOf(queryInfoDoc.getStar()));
            // 余额
            tvBalance.setText(this.getString(
                    R.string.main_data_balance_money, queryInfoDoc.getBalance()));
            // 累计消费
            tvConsumption.setText(this.getString(
                    R.string.main_data_consumption_money, queryInfoDoc.getConsumption()));
            // 维修预约次数
            tvNum.setText(this.getString(
                    R.string.main_data_reservationnum_number, queryInfoDoc.getReservationNum()));
            // tvNumber has just received the formatted frequency; the block below either replaces
            // that text with the new-frequency count or hides the view.
            String newFre = queryInfoDoc.getNewFrequency();
            // An empty value becomes "0" so Integer.valueOf is not given an empty string and the
            // counter shows 0; a non-numeric value would still throw NumberFormatException at the
            // check below.
            if (GeneralUtils.isNullOrZeroLenght(newFre)) { // 如果返回为空则设为0
                newFre = "0";
            }
            tvNewNumber.setText(newFre);
            // Example: newFrequency "3" puts 3 in tvNewNumber and makes tvNumber visible with text
            // 3; null becomes "0" and hides tvNumber.
            if (Integer.valueOf(newFre) > 0) {
                tvNumber.setVisibility(View.VISIBLE);
                tvNumber.setText(queryInfoDoc.getNewFrequency());
            } else {
                tvNumber.setVisibility(View.GONE);
            }
        }
        // These refreshes pass false, so the re-query runs without the loading dialog.
        if (event instanceof LoginResponse || event instanceof ViewOwnerResponse
                || event instanceof PaySuccessResponse) {// 登录成功、业主报到成功和支付成功之后需要重新获取数据
            initData(false);
        }
        // The fields are set before uploadPosition runs because it reads lat and lng from the
        // fields, not from the event.
        if (event instanceof LocationBaiduEvent) {
            lat = ((LocationBaiduEvent) event).getLatitude();
            lng = ((LocationBaiduEvent) event).getLontitude();
            uploadPosition();// 上传位置
            CMLog.i("info", "lat:" + lat + ",lng:" + lng);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.main_icon_recharge_ll:// 充值
                intent = new Intent(this, PayMoneyActivity.class);
                startActivity(intent);
                break;
            case R.id.main_icon_recharge_record_ll:// 充值记录
                intent = new Intent(this, RechargeRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.main_icon_info_ll:// 个人资料修改
                // queryInfoDoc is null until a query succeeds, so a tap before then only shows an
                // error toast.
                if (GeneralUtils.isNull(queryInfoDoc)) {
                    ToastUtil.showError(this);
                    return;
                }
                intent = new Intent(this, ModifyInfoActivity.class);
                // The editor gets the cached document under the key query_info_doc, which is the
                // last rendered copy, not a fresh fetch.
                intent.putExtra("query_info_doc", queryInfoDoc);
                startActivity(intent);
                break;
            case R.id.main_icon_select_ll:// 预约查询
                intent = new Intent(this, ReservationQueryActivity.class);
                startActivity(intent);
                break;
            case R.id.main_icon_position_ll:// 开工地点
                intent = new Intent(this, ConstructionSiteActivity.class);
                startActivity(intent);
                break;
            case R.id.main_icon_more_ll:// 更多
                intent = new Intent(this, MoreActivity.class);
                startActivity(intent);
                break;
            case R.id.main_bottom_ll:// 拨打电话
                Global.setTel(this, Constants.CALL);
                break;
            // The avatar opens the same profile editor, behind the same null check.
            case R.id.main_title_head_iv:// 个人资料修改
                if (GeneralUtils.isNull(queryInfoDoc)) {
                    ToastUtil.showError(this);
                    return;
                }
                intent = new Intent(this, ModifyInfoActivity.class);
                intent.putExtra("query_info_doc", queryInfoDoc);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Double-press exit: a press more than 2000 ms after the recorded one only shows the
            // hint and consumes the key. Example: presses at 10000 and 11500 ms differ by 1500, so
            // the second terminates; presses at 10000 and 12500 differ by 2500, so the second only
            // shows the hint again.
            if (event.getDownTime() - downTime > 2 * 1000) {
                Toast.makeText(this, "请再按一次退出", Toast.LENGTH_SHORT).show();
                downTime = event.getDownTime();
                return true;
            } else {
                // After onTerminate the key event is still passed on to super.onKeyDown.
                BaseApplication.getInstance().onTerminate();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, including the delayed location start if it
        // has not run yet.
        handler.removeCallbacksAndMessages(null);
        // Pairs with the startLocation call scheduled in onCreate.
        BaiduMapUtil.getInstance().stopLocation();
        super.onDestroy();
    }

    /**
     * 上传位置
     */
    private void uploadPosition() {
        // Sends the stored user name, get32MD5Str of the stored password, the app version, the
        // device id and the current coordinates to login.do; the reply is parsed as LoginResponse
        // and delivered to netBack.
        Map<String, String> param = new HashMap<String, String>();
        param.put("username", Global.getUserName());
        param.put("pas", SecurityUtils.get32MD5Str(Global.getUserPass()));
        param.put("system", "0");
        param.put("version",
                GeneralUtils.getVersionName(this));
        param.put("imei", GeneralUtils.getDeviceId(this));
        // Concatenating with an empty string turns each double into its decimal text, for example
        // 40.033162.
        param.put("lat", lat + "");
        param.put("lng", lng + "");
        ConnectService.instance().connectServiceReturnResponse(this, param,
                this, LoginResponse.class, "login.do");
    }
}
