// Stand-in for the share SDK's log helper (third-party SDK, not available here), over android.util.Log.
package com.umeng.socialize.utils;

public class Log {
	private Log() {
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
