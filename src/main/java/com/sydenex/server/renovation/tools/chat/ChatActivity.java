/*
 * The userId extra names the peer. refresh replaces the adapter's list with EMChatManager's
 * conversation for that peer and scrolls to the end. It runs on every resume and after each send.
 * Rows are inflated from a sent or a received layout depending on each message's direction.
 */
package com.sydenex.server.renovation.tools.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.sydenex.server.renovation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen: the text conversation with the user named by the "userId" extra, and a field to
 * send that user a message.
 */
public class ChatActivity extends Activity {

	private String userId;
	private EditText etMessage;
	private ListView lvMessages;
	/**
	 * Starts with an empty list so getCount works before the first refresh.
	 */
	private final MessageAdapter adapter = new MessageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		userId = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.name)).setText(userId);
		lvMessages = (ListView) findViewById(R.id.list);
		lvMessages.setAdapter(adapter);
		etMessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void send() {
		String text = etMessage.getText().toString().trim();
		// Blank or whitespace-only input sends nothing.
		if (text.length() == 0) {
			return;
		}
		EMChatManager.getInstance().sendTextMessage(userId, text);
		etMessage.setText("");
		refresh();
	}

	private void refresh() {
		adapter.messages = EMChatManager.getInstance().getConversation(userId);
		adapter.notifyDataSetChanged();
		if (adapter.getCount() > 0) {
			// Scrolls to the newest row; skipped when the list is empty, since position -1 is
			// invalid.
			lvMessages.setSelection(adapter.getCount() - 1);
		}
	}

	private class MessageAdapter extends BaseAdapter {

		private List<EMMessage> messages = new ArrayList<EMMessage>();

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// With two view types, ListView hands back only a recycled row of the same type, so
			// the layout chosen at inflation stays correct.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).isSent() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				int layout = getItemViewType(position) == 0 ? R.layout.row_sent_message : R.layout.row_received_message;
				// attachToRoot false applies the parent's layout params without adding the row,
				// which ListView does itself.
				convertView = getLayoutInflater().inflate(layout, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(getItem(position).text);
			return convertView;
		}
	}
}
