/*
 * Binds each construction-site home to a list row that shows a two-digit sequence number, the
 * name, address, time and a stage label. Each row has three actions: opening PublishedActivity
 * with the home's id, opening a chat with the home's owner, and passing the home's phone number to
 * Global.setTel. The activity creates the adapter once and swaps in new data through update. For
 * the chat action, the adapter checks the chat manager's current user; if there is none, it runs
 * ChatLoginTask and opens the chat only after a successful login, by broadcasting an intent that
 * carries the owner id.
 */
package com.sydenex.server.renovation.constructionsite;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.bean.ConstructionSiteHomeInfo;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.tools.GeneralUtils;
import com.sydenex.server.renovation.tools.chat.ChatLoginTask;
import com.sydenex.server.renovation.tools.chat.ChatReceiver;
import com.sydenex.server.renovation.uploadimages.PublishedActivity;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;

public class ConstructionSiteAdapter extends BaseAdapter{
	private Context context; 
	/**
	 * Never null once the constructor has run, because setHomeInfos replaces null with an empty
	 * list.
	 */
	private ArrayList<ConstructionSiteHomeInfo> homeInfos;
	private String TAG = "ConstructionSiteAdapter";
	private ConstructionSiteActivity activity;
	public ConstructionSiteAdapter (Context context,ArrayList<ConstructionSiteHomeInfo> homeInfos,ConstructionSiteActivity activity) {
		setHomeInfos(homeInfos);
		this.context = context;
		this.activity = activity;
	}
	/**
	 * Keeps the caller's list by reference; a null argument becomes a new empty list, so getCount
	 * and getView never see null.
	 */
	public void setHomeInfos (ArrayList<ConstructionSiteHomeInfo> homeInfos) {
		if (homeInfos!= null) {
			this.homeInfos = homeInfos;
		} else {
			this.homeInfos = new ArrayList<ConstructionSiteHomeInfo> ();
		}
	}
	public void update(ArrayList<ConstructionSiteHomeInfo> homeInfos) {
		setHomeInfos(homeInfos);
		notifyDataSetChanged();
	}

	public int getCount() {
		return homeInfos.size();
	}

	public Object getItem(int position) {
		return homeInfos.get(position);
	}

	/**
	 * The position doubles as the id, so ids follow the row order rather than the home.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row is inflated and its views are looked up only when no recycled view is passed in. The
	 * holder is stored in the view's tag, so recycled rows skip the findViewById calls.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder ();
			convertView = LayoutInflater.from(context).inflate(R.layout.construction_site_item, null);
			holder.tvNum=(TextView) convertView.findViewById(R.id.construction_site_item_num);
			holder.tvName=(TextView) convertView.findViewById(R.id.construction_site_item_name);
			holder.tvAddress=(TextView) convertView.findViewById(R.id.construction_site_item_address);
			holder.tvTime=(TextView) convertView.findViewById(R.id.construction_site_item_time);
			holder.btState=(Button) convertView.findViewById(R.id.construction_site_item_process_bt);
			holder.btShowImage=(Button) convertView.findViewById(R.id.construction_site_item_show_image_bt);
			holder.btShowProcess=(Button) convertView.findViewById(R.id.construction_site_item_show_process_bt);
			holder.llPhone=(LinearLayout) convertView.findViewById(R.id.construction_site_item_phone_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are set again on every bind, so a recycled row acts on the home it now shows,
		// captured through the final homeInfo.
		final ConstructionSiteHomeInfo homeInfo = homeInfos.get(position);
		holder.tvNum.setText(doNumber(position));
		holder.tvName.setText(homeInfo.getName());
		holder.tvAddress.setText(homeInfo.getAddress());
		
		holder.btState.setText(showProcess(homeInfo.getState()));
		holder.tvTime.setText(GeneralUtils.splitToSecondDate(homeInfo.getTime()));
		holder.btShowImage.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intentPublish = new Intent(context, PublishedActivity.class);
				intentPublish.putExtra("home_id", homeInfo.getHomeId());
				context.startActivity(intentPublish);
			}
		});
		holder.btShowProcess.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				String user=EMChatManager.getInstance().getCurrentUser();
				// Taps are ignored when the user is not logged in. A null or empty chat user means
				// no chat session yet, so the login runs first and the chat opens from its success
				// callback; otherwise the chat opens at once.
				if (Global.getUserLogin()) {
					if (!(user != null && !user.equals(""))) {
						completeChatAccount(Global.getUserId(),
								Global.getUserId(),homeInfo);
					} else {
						openMessage(homeInfo);
					}
				}
			}
			
		});
		holder.llPhone.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Global.setTel(context,homeInfo.getTel());
				
			}
			
		});
		return convertView;
	}
	/**
	 * Converts the zero-based position to a one-based number, padded to two digits below ten:
	 * position 0 gives "01", 8 gives "09", and 9 gives "10".
	 */
	private String doNumber(int position) {
		String pos;
		if (position < 9) {
			pos = "0" + (position + 1);
		}else {
			pos = "" + (position + 1);
		}
		return pos;
	}
	/**
	 * state must be a decimal index into construction_site_state; for example, "2" selects the
	 * third entry. A non-numeric or null string throws NumberFormatException, and an index past
	 * the array end throws ArrayIndexOutOfBoundsException.
	 */
	private String showProcess(String state) {
		String[] mStages = context.getResources().getStringArray(
				R.array.construction_site_state);
		return mStages[Integer.valueOf(state)];
	}
	private class ViewHolder {
		private TextView tvNum,tvName,tvAddress,tvTime;
		private Button btState,btShowImage,btShowProcess;
		private LinearLayout llPhone;
	}
	/**
	 * Returns silently when the home, its owner id or the context is null. Otherwise it sends a
	 * broadcast with the CHAT.UTILITY action, carrying the chat-to mode and the owner id under the
	 * ChatReceiver extra keys.
	 */
	private void openMessage(ConstructionSiteHomeInfo homeInfo) {
		if (homeInfo != null && homeInfo.getOwnerId() != null && context != null) {
		String ownerId=homeInfo.getOwnerId();
		Intent intent = new Intent("com.sydenex.server.renovation.CHAT.UTILITY");
		intent.putExtra(ChatReceiver.EXTRAS_NAME_MODE, ChatReceiver.CHAT_RECIEVER_MODE_CHAT_TO);
		intent.putExtra(ChatReceiver.EXTRAS_NAME_CHATTO, ownerId);
		context.sendBroadcast(intent);
		}
	}
	/**
	 * The homeInfo passed in is captured by the success callback, so the chat opens for the home
	 * that was tapped. A failed login is only logged, and no chat is opened.
	 */
	private void completeChatAccount(String name, String word,ConstructionSiteHomeInfo homeInfo) {
		Log.v(TAG, "completeAccount start" );
		ChatLoginTask chatLoginTask = new ChatLoginTask();
		chatLoginTask
				.setOnLoginFinishListenner(new ChatLoginTask.OnLoginFinishListenner() {

					@Override
					public void onLoginSuccess() {
						Log.v(TAG, "completeAccount success");
						openMessage(homeInfo);
					}

					@Override
					public void onLoginFailed(int code, String message) {
						Log.v(TAG, "completeAccount failed:" + code + ";message:"
								+ message);
					}
				});

		chatLoginTask.initChatAccount(name, word);
	}
}
