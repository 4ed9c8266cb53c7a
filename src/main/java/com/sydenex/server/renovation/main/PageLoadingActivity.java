/*
 * Splash screen that shows its layout for three seconds, then opens MainActivity when a user id is
 * stored or LoginActivity otherwise, and finishes itself.
 */
package com.sydenex.server.renovation.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.main.person.LoginActivity;
import com.sydenex.server.renovation.tools.GeneralUtils;

/**
 * 启动页面
 **/
public class PageLoadingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pageloading);
        requestInfor();
    }

    /**
     * Any message reaching this handler triggers navigation; the only one sent is the delayed
     * empty message from requestInfor.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            startHomeActivity();
        }
    };

    private void requestInfor() {
        handler.sendMessageDelayed(Message.obtain(), 3000);
    }

    private void startHomeActivity() {
        if (GeneralUtils.isNotNullOrZeroLenght(Global.getUserId())) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
        // Finishing removes the splash from the back stack, so going back from the next screen
        // does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending message means that leaving within the three seconds does not open
        // the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
