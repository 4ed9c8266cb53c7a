/*
 * Receives broadcasts that either set up the user's chat account or open a chat screen, chosen by
 * an int mode extra. Account mode reads username and password extras. When both are non-empty, it
 * runs ChatLoginTask to create the account if needed and then log in, and only logs the outcome.
 * Chat-to mode reads a target user and starts the chat activity through an implicit action.
 */
package com.sydenex.server.renovation.tools.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class ChatReceiver extends BroadcastReceiver {

	public static final String EXTRAS_NAME_MODE  = "chat_receiver_mode";
	public static final String EXTRAS_NAME_USERNAME  = "chat_receiver_username";
	public static final String EXTRAS_NAME_PASSWORD = "chat_receiver_password";
	public static final String EXTRAS_NAME_CHATTO = "chat_receiver_chatto";
	
	
	private String TAG = "ChatReceiver";
    /**
     * 创建并登录聊天账号
     */
	public static final int CHAT_RECIEVER_MODE_ACCOUNT_COMPLETE = 0;
	/**
	 * 启动聊天去，由我聊天
	 */
	public static final int CHAT_RECIEVER_MODE_CHAT_TO = 1;
	/**
	 * 由人找我聊天
	 */
	public static final int CHAT_RECIEVER_MODE_CHAT_FROM = 2;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(TAG, "ChatReceiver onReceive" + intent);
		if(intent == null)
			return;
		// A missing mode extra reads as -1. Like any mode other than 0 or 1, it falls to default
		// and does nothing.
		int mode = intent.getIntExtra(EXTRAS_NAME_MODE, -1);
		switch(mode){
			case CHAT_RECIEVER_MODE_ACCOUNT_COMPLETE:
				String userName = intent.getStringExtra(EXTRAS_NAME_USERNAME);
				String password = intent.getStringExtra(EXTRAS_NAME_PASSWORD);
				Log.v(TAG, "ChatReceiver onReceive" + userName);
				if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)){
					completeAccount(userName, password);
				}
				break;
			case CHAT_RECIEVER_MODE_CHAT_TO:
				String chatToUserName = intent.getStringExtra(EXTRAS_NAME_CHATTO);
				if(!TextUtils.isEmpty(chatToUserName)){
					startChatTo(context, chatToUserName);
				}
				break;
			default:
				break;
		}
	}
	
	
	//完整化帐号，如果环信服务器账号没建则会先创建，之后再登录
	private void completeAccount(String userName, String password){
		Log.v(TAG, "ChatReceiver completeAccount start");
		// A fresh task is made for each broadcast. Its listener only logs, so the sender learns
		// nothing of the result.
		ChatLoginTask chatLoginTask = new ChatLoginTask();
		chatLoginTask.setOnLoginFinishListenner(new ChatLoginTask.OnLoginFinishListenner() {
			@Override
			public void onLoginSuccess() {
				Log.v(TAG, "ChatReceiver completeAccount success");
			}
			@Override
			public void onLoginFailed(int errorCode, String errorMsg) {
				Log.v(TAG, "ChatReceiver completeAccount failed:" + errorCode + ";message:" + errorMsg);
			}
		});
		chatLoginTask.initChatAccount(userName, password);//完整化帐号
	}
	
	//启动与某人聊天的界面
	private void startChatTo(Context context, String chatToUserName){
		Intent intent = new Intent("com.sydenex.server.renovation.ACTION.CHAT");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("userId", chatToUserName);
        intent.putExtra("chatType", 0);
        // Required because the context here belongs to a receiver, not an activity, so there is no
        // existing task to start into.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}

}
