/*
 * Single-method callback that DialogUtil runs when the positive button is pressed.
 */
package com.sydenex.server.renovation.callback;

/** 对话框确定按钮的回调 */
public interface DialogCallBack {
    void dialogBack();
}
