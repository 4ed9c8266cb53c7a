/*
 * Base for screens that receive network results through netBack and EventBus events through
 * onEventMainThread; it ties EventBus registration to the screen's creation and destruction.
 */
package com.sydenex.server.renovation;

import android.app.Activity;
import android.os.Bundle;

import com.sydenex.server.renovation.bean.BaseResponse;
import com.sydenex.server.renovation.callback.UICallBack;

import de.greenrobot.event.EventBus;

/** 页面基类：注册EventBus，接收网络回调 */
public class BaseActivity extends Activity implements UICallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration works because onEventMainThread(BaseResponse) exists, since EventBus 2
        // rejects a subscriber with no onEvent method.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void netBack(Object ob) {
    }

    public void onEventMainThread(BaseResponse event) {
    }
}
