/*
 * Binds recharge records to list rows. Each row shows the amount followed by a unit string, the
 * time formatted by GeneralUtils.splitToSecond, and a success or failure label. The activity
 * passes its accumulated list through update(), which calls setRecordRecords to turn null into an
 * empty list and then notifies the ListView. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.sydenex.server.renovation.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.bean.RechargeRecordRecord;
import com.sydenex.server.renovation.tools.GeneralUtils;

import java.util.ArrayList;

/**
 * 充值记录adapter
 */
public class RechargeRecordAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RechargeRecordRecord> recordRecords;

	/**
	 * Null becomes a new empty list so getCount, getItem and getView never read null; a non-null
	 * list is held by reference, so the caller's later changes show once notifyDataSetChanged is
	 * called.
	 */
	public void setRecordRecords(ArrayList<RechargeRecordRecord> recordRecords) {
		if (recordRecords != null) {
			this.recordRecords = recordRecords;
		} else {
			this.recordRecords = new ArrayList<RechargeRecordRecord>();
		}

	}
	
	public RechargeRecordAdapter(Context context,
			ArrayList<RechargeRecordRecord> recordRecords) {
		setRecordRecords(recordRecords);
		this.context = context;
	}

	public void update(ArrayList<RechargeRecordRecord> recordRecords) {
		setRecordRecords(recordRecords);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return recordRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return recordRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the ListView has no recycled view to offer; the holder is
		// stored as the tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recharge_record_item, null);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.recharge_record_item_money_tv);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.recharge_record_item_time_tv);
			holder.tvState = (TextView) convertView
					.findViewById(R.id.recharge_record_item_state_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RechargeRecordRecord record = recordRecords.get(position);
		holder.tvMoney.setText(record.getNum()
				+ context.getString(R.string.reservation_query_money_num));
		holder.tvTime.setText(GeneralUtils.splitToSecond(record.getTime()));
		holder.tvState.setText(doState(record.getState()));

		return convertView;
	}

	private class ViewHolder {
		private TextView tvMoney;
		private TextView tvTime;
		private TextView tvState;
	}

	/**
	 * Only the exact string "1" yields the success label; any other value, including null, shows
	 * the failed label.
	 */
	private String doState(String str) {
		return "1".equals(str) ? context
				.getString(R.string.pay_record_success) : context.getString(R.string.pay_record_failed);
	}

}
