/*
 * Shows the user's profile header from a QueryInfoDoc and submits a password change to
 * "modifyInfo.do" with both passwords hashed. On retcode "000000" it opens LoginActivity with the
 * "modify" extra and posts the ModifyInfoResponse on EventBus, which LoginActivity also subscribes
 * to, then finishes. The user therefore logs in again with the new password, and that login
 * returns without opening MainActivity. The bottom bar places a call through Global.setTel.
 */
package com.sydenex.server.renovation.main.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sydenex.server.renovation.BaseActivity;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.bean.ModifyInfoResponse;
import com.sydenex.server.renovation.bean.QueryInfoDoc;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.network.ConnectService;
import com.sydenex.server.renovation.tools.GeneralUtils;
import com.sydenex.server.renovation.tools.ImageLoaderUtil;
import com.sydenex.server.renovation.tools.NetLoadingDialog;
import com.sydenex.server.renovation.tools.SecurityUtils;
import com.sydenex.server.renovation.tools.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ModifyInfoActivity extends BaseActivity implements View.OnClickListener {
    private QueryInfoDoc queryInfoDoc;
    private LinearLayout llTel, llMessage;
    private ImageView ivHead;
    private TextView tvUserName, tvNumber, tvPhone;
    private RatingBar ratingBar;
    private EditText etOldPass, etNewPass;
    private Button btSumbit;
    private NetLoadingDialog dialog;
    private String oldPass, newPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_info);

        init();
    }

    private void init() {
        // The "query_info_doc" extra must be present, because the lines below read head URL, name,
        // frequency and star from it directly.
        queryInfoDoc = (QueryInfoDoc) getIntent().getSerializableExtra(
                "query_info_doc");
        llMessage = (LinearLayout) findViewById(R.id.main_title_right_ll);
        ivHead = (ImageView) findViewById(R.id.main_title_head_iv);
        tvUserName = (TextView) findViewById(R.id.main_title_name_iv);
        tvNumber = (TextView) findViewById(R.id.main_title_number_iv);
        ratingBar = (RatingBar) findViewById(R.id.main_title_ratingbar);
        tvPhone = (TextView) findViewById(R.id.modify_info_username_tv);
        etOldPass = (EditText) findViewById(R.id.modify_info_pass_old_et);
        etNewPass = (EditText) findViewById(R.id.modify_info_pass_new_et);
        btSumbit = (Button) findViewById(R.id.modify_info_sumbit_bt);
        llTel = (LinearLayout) findViewById(R.id.main_bottom_ll);

        ImageLoaderUtil.getInstance().initHeadRound(this,
                queryInfoDoc.getHeadUrl(), ivHead);
        tvUserName.setText(queryInfoDoc.getName());
        // The frequency is formatted into the main_title_frequency string resource as its
        // argument.
        tvNumber.setText(getString(R.string.main_title_frequency,
                queryInfoDoc.getFrequency()));
        // The star text is parsed as a float, e.g. "4.5" gives four and a half stars; a null or
        // empty value shows zero.
        if (GeneralUtils.isNotNullOrZeroLenght(queryInfoDoc.getStar())) {
            ratingBar.setRating(Float.valueOf(queryInfoDoc.getStar()));
        } else {
            ratingBar.setRating(0.0f);
        }
        // Shows the user name that Global stored at login.
        tvPhone.setText(Global.getUserName());

        llMessage.setOnClickListener(this);
        btSumbit.setOnClickListener(this);
        llTel.setOnClickListener(this);
        dialog = new NetLoadingDialog(this);
    }

    /**
     * Only emptiness is checked: the old password first, then the new one. Either one empty shows
     * its hint as a toast and nothing is sent.
     */
    private void sumbitData() {
        oldPass = etOldPass.getText().toString().trim();
        newPass = etNewPass.getText().toString().trim();
        if (GeneralUtils.isNullOrZeroLenght(oldPass)) {
            ToastUtil.makeText(this,
                    getString(R.string.modify_info_pass_old_hint));
        } else if (GeneralUtils.isNullOrZeroLenght(newPass)) {
            ToastUtil.makeText(this,
                    getString(R.string.modify_info_pass_new_hint));
        } else {
            dialog.loading();
            Map<String, String> param = new HashMap<String, String>();
            // The user id saved by Global at login identifies whose password changes.
            param.put("userId", Global.getUserId());
            param.put("oldPwd", SecurityUtils.get32MD5Str(oldPass));
            // Both passwords go through the same SecurityUtils.get32MD5Str hashing that
            // LoginActivity uses, so the server compares like with like.
            param.put("pwd", SecurityUtils.get32MD5Str(newPass));
            ConnectService.instance().connectServiceReturnResponse(this,
                    param, this, ModifyInfoResponse.class,
                    "modifyInfo.do");
        }
    }

    @Override
    public void netBack(Object ob) {
        // The dialog closes for any response before the type check.
        if (dialog != null) {
            dialog.dismissDialog();
        }
        if (ob instanceof ModifyInfoResponse) {
            ModifyInfoResponse modifyInfoResponse = (ModifyInfoResponse) ob;
            // A null or empty retcode gives a generic error. "000000" is success, and any other
            // code shows the server's retinfo.
            if (GeneralUtils.isNotNullOrZeroLenght(modifyInfoResponse
                    .getRetcode())) {
                if ("000000".equals(modifyInfoResponse
                        .getRetcode())) {
                    ToastUtil.makeText(this,
                            getString(R.string.modify_info_success));
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    // The "modify" extra makes LoginActivity finish after the re-login instead of
                    // opening MainActivity.
                    intentLogin.putExtra("modify", true);
                    startActivity(intentLogin);
                    // Posting the response also sets the modify flag in any LoginActivity already
                    // subscribed to EventBus.
                    EventBus.getDefault().post(modifyInfoResponse);
                    finish();
                } else {
                    ToastUtil.makeText(this, modifyInfoResponse.getRetinfo());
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
            // Starts a call using Constants.CALL through Global.setTel.
            Global.setTel(this, Constants.CALL);
            break;
        case R.id.modify_info_sumbit_bt:
            sumbitData();
            break;
        default:
            break;
        }
    }
}
