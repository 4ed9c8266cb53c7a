/*
 * Shows the agreement page. It puts the agreement title on the shared title bar, hides the bar's
 * right part, closes on the back area, and loads the agreement_url string resource into a WebView.
 */
package com.sydenex.server.renovation.more;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.server.renovation.BaseActivity;
import com.sydenex.server.renovation.R;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		// These title bar ids must exist in the agreement layout, or findViewById returns null and
		// the later calls on it throw.
		LinearLayout llLeft = (LinearLayout) findViewById(R.id.reservation_query_title_back_ll);
		TextView tvTitle = (TextView) findViewById(R.id.reservation_query_title_content_tv);
		tvTitle.setText(getString(R.string.more_agreement));
		findViewById(R.id.reservation_query_title_right_ll).setVisibility(View.GONE);
		llLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.agreement_webview);
		webView.loadUrl(getString(R.string.agreement_url));
	}
}
