/*
 * Static helpers for empty checks, phone format, version and device info, exact amount addition
 * and reformatting of 14-digit timestamps. None of them keep state.
 */
package com.sydenex.server.renovation.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GeneralUtils {

    public static boolean isNullOrZeroLenght(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotNullOrZeroLenght(String str) {
        return !isNullOrZeroLenght(str);
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    /** 大陆11位手机号 */
    public static boolean isTel(String str) {
        // The whole string must match: a '1', then a digit 3–9, then nine more digits, 11 in all.
        // A leading "12" or a 10-digit string fails.
        return str != null && str.matches("1[3-9]\\d{9}");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this throws SecurityException, and the method
            // returns "".
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /** 两个金额相加 */
    public static String add(String a, String b) {
        // Exact decimal sum: add("0.1", "0.2") gives "0.3" with no binary rounding. A null or
        // non-numeric input throws.
        return new BigDecimal(a).add(new BigDecimal(b)).toPlainString();
    }

    /** yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss */
    public static String splitToSecond(String time) {
        return convert(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** yyyyMMddHHmmss 转为 yyyy-MM-dd */
    public static String splitToSecondDate(String time) {
        return convert(time, "yyyy-MM-dd");
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String splitToLocalDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * Formats are built per call because SimpleDateFormat is not thread-safe. Text that does not
     * parse is returned unchanged, but a null time throws.
     */
    private static String convert(String time, String pattern) {
        try {
            Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(time);
            return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }
}
