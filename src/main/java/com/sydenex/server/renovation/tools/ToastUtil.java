/*
 * Shows short toasts only when the class name of the given context equals
 * BaseApplication.currentActivity, so a call from an activity that is not current is silently
 * dropped. showError sends the net_error string through the same check.
 */
package com.sydenex.server.renovation.tools;

import android.content.Context;
import android.widget.Toast;

import com.sydenex.server.renovation.BaseApplication;
import com.sydenex.server.renovation.R;

/*************************************************************
 * 描	述：toast系统管理
 *************************************************************/

public final class ToastUtil {
    public static void makeText(Context mContext, String msg) {
		// currentActivity must be non-null here, because equals is called on it.
		if (!BaseApplication.currentActivity.equals(mContext.getClass().getName())){
			return;
		}
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context mContext) {
        makeText(mContext, mContext.getString(R.string.net_error));
    }
}
