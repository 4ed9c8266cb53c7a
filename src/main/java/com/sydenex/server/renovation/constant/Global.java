/*
 * Stores login state and the balance in the private preferences file "renovation", and keeps the
 * current payment's details in static fields. loginOut removes the id, password and flag but keeps
 * the name and balance. Getters return "", "0" or false when a key is absent.
 */
package com.sydenex.server.renovation.constant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.sydenex.server.renovation.BaseApplication;
import com.sydenex.server.renovation.bean.LoginDoc;

/** 登录状态与账户数据，保存在SharedPreferences中 */
public class Global {
    /**
     * Set by PayMoneyActivity before it sends a payment request; as statics they persist until
     * they are overwritten or the process ends.
     */
    public static String wxMoney;
    public static String wxOrderId;
    public static String wxOrderTime;

    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences("renovation", Context.MODE_PRIVATE);
    }

    public static void saveLoginData(LoginDoc doc, String username, String pass) {
        // doc must not be null; the single commit writes all four keys together.
        sp().edit().putString("userId", doc.getUserId()).putString("userName", username)
                .putString("userPass", pass).putBoolean("login", true).commit();
    }

    public static String getUserId() {
        return sp().getString("userId", "");
    }

    public static String getUserName() {
        return sp().getString("userName", "");
    }

    public static String getUserPass() {
        return sp().getString("userPass", "");
    }

    public static boolean getUserLogin() {
        return sp().getBoolean("login", false);
    }

    /** 退出登录，保留用户名供登录页显示 */
    public static void loginOut() {
        sp().edit().remove("userId").remove("userPass").remove("login").commit();
    }

    public static void saveBalance(String balance) {
        sp().edit().putString("balance", balance).commit();
    }

    public static String getBalance() {
        return sp().getString("balance", "0");
    }

    public static void setTel(Context context, String tel) {
        // ACTION_DIAL only opens the dialer with "tel:" plus tel filled in; FLAG_ACTIVITY_NEW_TASK
        // lets a non-activity context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
