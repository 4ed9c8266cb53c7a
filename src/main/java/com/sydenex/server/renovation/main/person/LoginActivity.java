/*
 * Runs the phone-and-password login screen. The submit button is enabled only while both fields
 * are non-empty, and a submit sends the hashed password, device data and the latest coordinates to
 * "login.do". Coordinates come from BaiduMapUtil, which is started in init, delivered as
 * LocationBaiduEvent through onEventMainThread, and stopped in onStop. netBack handles the
 * LoginResponse. On retcode "000000" it saves the login data, starts chat account setup, and then
 * either opens MainActivity or just closes when the modify flag is set. It posts the response on
 * EventBus and finishes. The back key asks for confirmation and then terminates the application.
 */
package com.sydenex.server.renovation.main.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.server.renovation.BaseActivity;
import com.sydenex.server.renovation.BaseApplication;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.bean.BaseResponse;
import com.sydenex.server.renovation.bean.LocationBaiduEvent;
import com.sydenex.server.renovation.bean.LoginDoc;
import com.sydenex.server.renovation.bean.LoginResponse;
import com.sydenex.server.renovation.bean.ModifyInfoResponse;
import com.sydenex.server.renovation.callback.DialogCallBack;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.main.MainActivity;
import com.sydenex.server.renovation.network.ConnectService;
import com.sydenex.server.renovation.tools.BaiduMapUtil;
import com.sydenex.server.renovation.tools.CMLog;
import com.sydenex.server.renovation.tools.DialogUtil;
import com.sydenex.server.renovation.tools.GeneralUtils;
import com.sydenex.server.renovation.tools.NetLoadingDialog;
import com.sydenex.server.renovation.tools.SecurityUtils;
import com.sydenex.server.renovation.tools.ToastUtil;
import com.sydenex.server.renovation.tools.chat.ChatLoginTask;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    private LinearLayout titleLeft;
    private TextView title;
    private EditText etUserName, etPass;
    private Button btSumbit;
    private NetLoadingDialog dialog;
    /**
     * Both sumbit and checkSumbit overwrite these on every call, and netBack saves whatever they
     * hold, so they carry the trimmed values from the latest submit or keystroke.
     */
    private String username, pass;
    /**
     * These starting coordinates are sent only if no LocationBaiduEvent has arrived before submit;
     * onEventMainThread replaces them with each location update.
     */
    private double lat = 40.033162d;
    private double lng = 166.239672d;
    /**
     * Set from the "modify" intent extra in init or by a ModifyInfoResponse event; when true, a
     * successful login skips starting MainActivity.
     */
    private boolean modify = false;// 修改成功后需要finish
                                   // 从修改界面跳过来登陆。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initTitle();
        init();
        addListener();
    }

    private void initTitle() {
        titleLeft = (LinearLayout) findViewById(R.id.app_title_back_ll);
        title = (TextView) findViewById(R.id.app_title_content_tv);
        title.setText(getString(R.string.login_title));
        // The title back button is hidden, so leaving the screen goes only through the back key
        // confirmation in onKeyDown.
        titleLeft.setVisibility(View.GONE);
    }

    private void init() {
        etUserName = (EditText) findViewById(R.id.login_username_et);
        etPass = (EditText) findViewById(R.id.login_pass_et);
        btSumbit = (Button) findViewById(R.id.login_sumbit_bt);
        btSumbit.setOnClickListener(this);
        dialog = new NetLoadingDialog(this);
        // Location updates begin here and reach onEventMainThread as LocationBaiduEvent until
        // onStop stops them.
        BaiduMapUtil.getInstance().init(this, 0);
        BaiduMapUtil.getInstance().startLocation();
        // Pre-fills the phone field with the user name stored by Global.saveLoginData on an
        // earlier login.
        etUserName.setText(Global.getUserName());
        modify = getIntent().getBooleanExtra("modify", false);
    }

    /**
     * Checks run in a fixed order: phone format, then empty phone, then empty password. The first
     * failing check shows a toast and no request is sent.
     */
    private void sumbit() {
        username = etUserName.getText().toString().trim();
        pass = etPass.getText().toString().trim();

        if (!GeneralUtils.isTel(username)) {
            ToastUtil.makeText(this, getString(R.string.login_right_phone));
        } else if (GeneralUtils.isNullOrZeroLenght(username)) {
            ToastUtil.makeText(this, getString(R.string.login_empty_phone));
        } else if (GeneralUtils.isNullOrZeroLenght(pass)) {
            ToastUtil.makeText(this, getString(R.string.login_empty_pass));
        } else {
            dialog.loading();
            Map<String, String> param = new HashMap<String, String>();
            param.put("username", username);
            // The password goes out as the string from SecurityUtils.get32MD5Str, not as typed;
            // the plain value stays in the pass field for netBack to save.
            param.put("pas", SecurityUtils.get32MD5Str(pass));
            param.put("system", "0");
            param.put("version", GeneralUtils.getVersionName(this));
            param.put("imei", GeneralUtils.getDeviceId(this));
            // Appending "" turns the double into its decimal text, e.g. 40.033162 becomes
            // "40.033162".
            param.put("lat", lat + "");
            param.put("lng", lng + "");

            // This activity is passed as the callback, so the result arrives in netBack, which
            // only acts on a LoginResponse; the loading dialog stays up until then.
            ConnectService.instance().connectServiceReturnResponse(this,
                    param, this, LoginResponse.class, "login.do");
        }
    }

    private void addListener() {
        // Every edit in either field re-runs checkSumbit, so the button state always follows the
        // current text.
        etUserName.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                checkSumbit();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        etPass.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                checkSumbit();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_sumbit_bt:
            sumbit();
            break;
        default:
            break;
        }
    }

    /**
     * Whitespace-only input counts as empty: a password of "   " trims to "" and keeps the button
     * disabled.
     */
    private void checkSumbit() {
        username = etUserName.getText().toString().trim();
        pass = etPass.getText().toString().trim();
        if (GeneralUtils.isNotNullOrZeroLenght(username)
                && GeneralUtils.isNotNullOrZeroLenght(pass)) {
            btSumbit.setEnabled(true);
        } else {
            btSumbit.setEnabled(false);
        }
    }

    @Override
    public void netBack(Object ob) {
        // The dialog is dismissed before the type check, so it closes for any response object.
        if (dialog != null) {
            dialog.dismissDialog();
        }
        if (ob instanceof LoginResponse) {
            LoginResponse loginResponse = (LoginResponse) ob;
            // A null or empty retcode is treated as a generic error. "000000" means success, and
            // any other code shows the server's retinfo.
            if (GeneralUtils.isNotNullOrZeroLenght(loginResponse.getRetcode())) {
                if ("000000".equals(loginResponse.getRetcode())) {
                    ToastUtil.makeText(this, getString(R.string.login_success));
                    LoginDoc loginDoc = loginResponse.getDoc();
                    Global.saveLoginData(loginDoc, username, pass);
                    // 登录成功，补全聊天账号
                    completeChatAccount(loginDoc.getUserId(), loginDoc.getUserId());
                    
                    if (modify) {
                        finish();
                    } else {
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                    }
                    // Other EventBus subscribers get the login response in both branches before
                    // this screen finishes.
                    EventBus.getDefault().post(loginResponse);
                    finish();
                } else {
                    ToastUtil.makeText(this, loginResponse.getRetinfo());
                }
            } else {
                ToastUtil.showError(this);
            }
        }
        // The base class sees every response after the local handling.
        super.netBack(ob);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backDailog();
            // Returning true consumes the back key, so the default finish does not happen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backDailog() {
        DialogUtil.showTwoButtonDialog(LoginActivity.this,
                getString(R.string.app_dialog_title),
                getString(R.string.login_out), new DialogCallBack() {
                    @Override
                    public void dialogBack() {
                        // Confirming the dialog ends the whole application through BaseApplication
                        // rather than just closing this screen.
                        BaseApplication.getInstance().onTerminate();
                    }
                });
    }

    @Override
    protected void onStop() {
        BaiduMapUtil.getInstance().stopLocation();
        super.onStop();
    }

    @Override
    public void onEventMainThread(BaseResponse event) {
        if (event instanceof LocationBaiduEvent) {
            lat = ((LocationBaiduEvent) event).getLatitude();
            lng = ((LocationBaiduEvent) event).getLontitude();
            CMLog.i("info", "lat:" + lat + ",lng:" + lng);
        }
        if (event instanceof ModifyInfoResponse) {
            modify = true;
        }
    }
    
    /**
     * 补全聊天sdk账号
     * @param name 账号名
     * @param word 账号密码
     */
    private void completeChatAccount(String name, String word){
    	Log.v(TAG, "completeAccount start");
    	ChatLoginTask mLoginTask = new ChatLoginTask();
		mLoginTask.setOnLoginFinishListenner(new ChatLoginTask.OnLoginFinishListenner() {
			
			@Override
			public void onLoginSuccess() {
				Log.v(TAG, "completeAccount success");
			}
			
			@Override
			public void onLoginFailed(int code, String message) {
				Log.v(TAG, "completeAccount failed:"+code+";message:"+message);
			}
		});
		// The chat setup runs on its own; its listener only logs the outcome, and the login flow
		// does not wait for it.
		mLoginTask.initChatAccount(name, word);
    }
    
}
