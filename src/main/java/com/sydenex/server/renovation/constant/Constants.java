/*
 * App-wide constants. SERVER_URL is the only mutable one, and ConnectService reads it on each
 * request.
 */
package com.sydenex.server.renovation.constant;

public class Constants {
    /** 客服电话 */
    public static final String CALL = "4006008800";
    public static final String packageName = "com.sydenex.server.renovation";
    /** 服务器地址（默认本机的后台替身，测试指向自己的服务器） */
    public static String SERVER_URL = "http://127.0.0.1:8080/";
}
