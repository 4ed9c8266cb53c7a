/*
 * Wraps a ProgressDialog shown while a request runs.
 */
package com.sydenex.server.renovation.tools;

import android.app.ProgressDialog;
import android.content.Context;

/** 网络请求时的加载对话框 */
public class NetLoadingDialog {
    private final ProgressDialog dialog;

    public NetLoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        // The back key cannot close it, so dismissDialog must be called on every outcome.
        dialog.setCancelable(false);
    }

    public void loading() {
        dialog.show();
    }

    public void dismissDialog() {
        // Calling it while the dialog is hidden does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
