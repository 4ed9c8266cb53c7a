/*
 * Builds and shows at once a confirm dialog whose positive button runs a DialogCallBack.
 */
package com.sydenex.server.renovation.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sydenex.server.renovation.callback.DialogCallBack;

public class DialogUtil {
    /** 两个按钮的对话框：确定回调 dialogBack，取消关闭 */
    public static void showTwoButtonDialog(Context context, String title, String message,
            final DialogCallBack callBack) {
        // Only the positive button reaches callBack; the null listener on cancel just closes the
        // dialog. context must be an activity that can show a window.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.dialogBack();
                    }
                }).setNegativeButton("取消", null).show();
    }
}
