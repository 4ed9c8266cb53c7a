/*
 * Receives request results; ConnectService calls netBack on the main thread with the converted
 * reply.
 */
package com.sydenex.server.renovation.callback;

/** 网络请求的结果回调 */
public interface UICallBack {
    void netBack(Object ob);
}
