// Stand-in for the WeChat SDK's factory (third-party billing SDK, not available here): a payment
// is answered unpaid (user cancelled) unless a test calls setNextPayResult first.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	static final String EXTRA_TYPE = "wxapi_standin_type";
	static final String EXTRA_ERR_CODE = "wxapi_standin_err_code";
	static final String EXTRA_ERR_STR = "wxapi_standin_err_str";
	static final String EXTRA_PREPAY_ID = "wxapi_standin_prepay_id";

	private static Integer nextPayResult;

	private WXAPIFactory() {
	}

	/** Tests only: the next PayReq sent is answered with errCode (0 paid); later ones are unpaid again. */
	public static synchronized void setNextPayResult(int errCode) {
		nextPayResult = errCode;
	}

	private static synchronized int takePayResult() {
		int result = nextPayResult != null ? nextPayResult : BaseResp.ERR_USER_CANCEL;
		nextPayResult = null;
		return result;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	private static final class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			// Only checks that the id is non-empty, unlike the WeChat SDK, which registers the app
			// with the installed WeChat client.
			return appId != null && appId.length() > 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			// Unlike the WeChat SDK, which hands the request to the WeChat app and answers only
			// after the user acts, this stub answers at once by starting the app's
			// WXPayEntryActivity.
			int errCode = takePayResult();
			String pkg = context.getPackageName();
			Intent intent = new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"))
					.putExtra(EXTRA_TYPE, PayResp.TYPE)
					.putExtra(EXTRA_ERR_CODE, errCode)
					.putExtra(EXTRA_ERR_STR, errCode == 0 ? null : "not paid")
					.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE
					|| !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_COMM);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			handler.onResp(resp);
			return true;
		}
	}
}
