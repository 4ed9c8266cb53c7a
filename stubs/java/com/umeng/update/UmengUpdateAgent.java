// Stand-in for the update service's agent (third-party SDK, not available here): it compares the
// newest version it was given (none unless a test sets one) with the installed versionCode.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	public static final int STATUS_YES = 0;
	public static final int STATUS_NO = 1;

	private static volatile UpdateResponse latest;
	private static volatile UmengUpdateListener listener;

	private UmengUpdateAgent() {
	}

	/** Tests only: the newest version the service offers from now on; null means none. */
	public static void setLatestVersion(UpdateResponse response) {
		latest = response;
	}

	/** Silent check: shows the update dialog later, on the main thread, only if a newer version exists. */
	public static void update(final Context context) {
		final UpdateResponse newer = newerVersion(context);
		if (newer == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				showUpdateDialog(context, newer);
			}
		});
	}

	/** User-started check: the listener set at answer time gets the status later, on the main thread. */
	public static void forceUpdate(final Context context) {
		final UpdateResponse newer = newerVersion(context);
		post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener l = listener;
				if (l != null) {
					l.onUpdateReturned(newer != null ? STATUS_YES : STATUS_NO, newer);
				} else if (newer != null) {
					showUpdateDialog(context, newer);
				}
			}
		});
	}

	/** The service's integration self-check; the stand-in has nothing to check, so it is ignored. */
	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	/** Two buttons; "update" only closes the dialog as there is no download server. */
	public static void showUpdateDialog(Context context, UpdateResponse info) {
		if (info == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + info.version)
				.setMessage("新版本 " + info.version + " 可以更新了")
				.setPositiveButton("立即更新", null)
				.setNegativeButton("以后再说", null)
				.show();
	}

	@SuppressWarnings("deprecation")
	private static UpdateResponse newerVersion(Context context) {
		UpdateResponse offered = latest;
		if (offered == null) {
			return null;
		}
		int installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			installed = 0;
		}
		return offered.versionCode > installed ? offered : null;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
