/*
 * Reads and writes the system-wide screen brightness mode and brightness level through
 * Settings.System, using the context given at construction. Reads fall back to fixed defaults when
 * the lookup throws, and writes catch any exception and print its stack trace.
 */
package com.sydenex.server.renovation.tools;

import android.content.Context;
import android.provider.Settings;

public class SetScreenBrightUtil {

	private Context context = null;

	public SetScreenBrightUtil(Context context) {
		super();
		this.context = context;
	}

	// 获取当前屏幕模式 0, 1
	public int getScreenMode() {
		// If the lookup throws, the method returns 0, which Android defines as manual brightness
		// mode.
		int mode = 0;
		try {
			mode = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Exception e) {
		}
		return mode;
	}

	/**
	 * 获得当前屏幕亮度值 0--255
	 */
	public int getScreenBrightness() {
		// If the lookup throws, the method returns 255, the top of the brightness range.
		int screenBrightness = 255;
		try {
			screenBrightness = Settings.System.getInt(
					context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {

		}
		return screenBrightness;
	}

	/**
	 * 设置当前的屏幕模式 /自动调节模式
	 */
	public void setScreenMode(int mode) {
		try {
			// If the write throws, for example because the app may not write system settings, the
			// stack trace is printed and the mode is left as it was.
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置当前屏幕亮度值（空实现）
	 */
	private void setScreenBrightness(int brightness) {
	}
	/**保存亮度*/
	public void saveScreenBrightness(int brightness) {
		try {
			// The value is stored as given, with no clamping to 0–255.
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, brightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
