/*
 * Static information screen whose content comes from the work layout; its code only wires the
 * title bar. The back area finishes the activity, and the bottom bar dials Constants.CALL through
 * Global.setTel.
 */
package com.sydenex.server.renovation.more;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.server.renovation.BaseActivity;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constant.Global;

public class WorkActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llLeft,llRight;
	private TextView tvTitle;
	
	private LinearLayout llCall;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work);
		initTitle();
	}

	private void initTitle() {
		llLeft = (LinearLayout) findViewById(R.id.reservation_query_title_back_ll);
		llRight = (LinearLayout) findViewById(R.id.reservation_query_title_right_ll);
		tvTitle = (TextView) findViewById(R.id.reservation_query_title_content_tv);
		tvTitle.setText(getString(R.string.more_work));
		// The right title area is hidden, so only the back area and the bottom call bar respond to
		// taps, and onClick handles both.
		llRight.setVisibility(View.GONE);
		
		llLeft.setOnClickListener(this);
		
		llCall = (LinearLayout) findViewById(R.id.main_bottom_ll);
		llCall.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored; only the two views registered in initTitle can reach
		// this method.
		switch(v.getId()){
		case R.id.main_bottom_ll:
			Global.setTel(this, Constants.CALL);
			break;
		case R.id.reservation_query_title_back_ll:
			this.finish();
			break;
		}
	}
}
