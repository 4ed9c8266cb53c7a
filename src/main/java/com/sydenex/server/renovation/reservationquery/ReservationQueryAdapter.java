/*
 * Binds reservation homes to list rows and masks each home that has not been viewed. A masked row
 * shows only the first name character, up to six address characters and a "see" button. The button
 * asks for confirmation and then calls the activity's viewOwner with the row index. Rows flagged
 * as viewed show full details and a call icon instead.
 */
package com.sydenex.server.renovation.reservationquery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.bean.ReservationQueryHomeInfo;
import com.sydenex.server.renovation.callback.DialogCallBack;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.tools.DialogUtil;
import com.sydenex.server.renovation.tools.GeneralUtils;
import com.sydenex.server.renovation.tools.ToastUtil;

import java.util.ArrayList;

/**
 * 预约查询
 * 
 */
public class ReservationQueryAdapter extends BaseAdapter {
	// 列表数据
	private ArrayList<ReservationQueryHomeInfo> homeInfos;
	private Context context;
	private ReservationQueryActivity activity;

	/**
	 * A null list becomes an empty one, so getCount and getItem work before the first page
	 * arrives. A non-null list is stored by reference.
	 */
	public void setHomeInfos(ArrayList<ReservationQueryHomeInfo> homeInfos) {
		if (null != homeInfos) {
			this.homeInfos = homeInfos;
		} else {
			this.homeInfos = new ArrayList<ReservationQueryHomeInfo>();
		}
	}

	public ReservationQueryAdapter(Context context,
			ArrayList<ReservationQueryHomeInfo> homeInfos,
			ReservationQueryActivity activity) {
		setHomeInfos(homeInfos);
		this.context = context;
		this.activity = activity;
	}

	/**
	 * Replaces the list reference and redraws every visible row.
	 */
	public void update(ArrayList<ReservationQueryHomeInfo> homeInfos) {
		setHomeInfos(homeInfos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return homeInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return homeInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new row looks up its child views once and caches them in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.reservation_query_item, null);

			holder.tvNum = (TextView) convertView
					.findViewById(R.id.reservation_query_item_num);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.reservation_query_item_name);
			holder.tvSex = (TextView) convertView
					.findViewById(R.id.reservation_query_item_sex);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.reservation_query_item_address);
			holder.tvNotice = (TextView) convertView
					.findViewById(R.id.reservation_query_item_notice);
			holder.btSee = (Button) convertView
					.findViewById(R.id.reservation_query_item_see);
			holder.ivCall = (ImageView) convertView
					.findViewById(R.id.reservation_query_item_call);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ReservationQueryHomeInfo homeInfo = homeInfos.get(position);
		// The sequence number comes from the row position, not from the data.
		holder.tvNum.setText(doNumber(position));

		if ("1".equals(homeInfo.getIsView())) {
			holder.tvName.setText(homeInfo.getName());
			holder.tvSex.setText(doSex(homeInfo.getSex()));
			holder.tvAddress.setText(homeInfo.getAddress());
			holder.tvNotice.setText(context
					.getString(R.string.reservation_query_item_notice_two));
			holder.btSee.setVisibility(View.GONE);
			holder.ivCall.setVisibility(View.VISIBLE);
			// Each bind replaces both listeners, because a recycled row may still hold the click
			// listener from its other state.
			holder.btSee.setOnClickListener(null);
			holder.ivCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Global.setTel(context, Constants.CALL);
				}
			});
		} else {
			if (GeneralUtils.isNotNullOrZeroLenght(homeInfo.getName())) {
				// Keeps only the first character, for example "Zhang" becomes "Z**".
				holder.tvName.setText(homeInfo.getName().substring(0, 1) + "**");
			} else {
				holder.tvName.setText("");
			}
			holder.tvSex.setText(doSex(homeInfo.getSex()));
			if (GeneralUtils.isNotNullOrZeroLenght(homeInfo.getAddress())) {
				// Addresses longer than five characters show their first six plus "***", for
				// example "ABCDEFGH" becomes "ABCDEF***". Shorter addresses appear whole.
				if (homeInfo.getAddress().length() > 5) {
					holder.tvAddress.setText(homeInfo.getAddress()
							.substring(0, 6) + "***");
				} else {
					holder.tvAddress.setText(homeInfo.getAddress());
				}
			} else {
				holder.tvAddress.setText("");
			}
			holder.tvNotice.setText(context
					.getString(R.string.reservation_query_item_notice_one));
			holder.btSee.setVisibility(View.VISIBLE);
			holder.ivCall.setVisibility(View.GONE);

			holder.ivCall.setOnClickListener(null);
			
			holder.btSee.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//判断查看次数是否超过六次
					if(Double.valueOf(homeInfo.getViewCount())>6){
						ToastUtil.makeText(context, "每条信息每条最多查看6次");
					}else{
						DialogUtil.showTwoButtonDialog(context, "提示", "抢单查看需要扣费100元", new DialogCallBack() {
							
							@Override
							public void dialogBack() {
								// Runs only after the user confirms the charge. The captured
								// position becomes the index the activity later flags as viewed.
								activity.viewOwner(homeInfo.getHomeId(), position);
							}
						});
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * 处理顺序号
	 * 
	 * @param position
	 * @return
	 */
	private String doNumber(int position) {
		String pos;
		// Turns the zero-based position into a two-digit number: 0 gives "01", 8 gives "09", 9
		// gives "10".
		if (position < 9) {
			pos = "0" + (position + 1);
		} else {
			pos = "" + (position + 1);
		}
		return pos;
	}

	/**
	 * 处理性别
	 * 
	 * @param sex
	 * @return
	 */
	private String doSex(String sex) {
		// "0" maps to the man string and "1" to the woman string. Any other value, including null,
		// keeps the default string.
		String mSex = context
				.getString(R.string.reservation_query_item_secret);
		if ("0".equals(sex)) {
			mSex = context.getString(R.string.reservation_query_item_man);
		}
		if ("1".equals(sex)) {
			mSex = context.getString(R.string.reservation_query_item_woman);
		}
		return mSex;
	}

	/**
	 * Caches one row's child views, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		// 序号
		private TextView tvNum;
		// 姓名
		private TextView tvName;
		// 性别
		private TextView tvSex;
		// 房屋地址
		private TextView tvAddress;
		// 提示
		private TextView tvNotice;
		// 查看
		private Button btSee;
		// 拨打电话
		private ImageView ivCall;

	}
}
