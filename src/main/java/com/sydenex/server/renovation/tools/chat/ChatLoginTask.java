/*
 * Chains account creation and login for the chat service. initChatAccount packs the credentials
 * into a ChatLoginInfo and runs ChatCreateAccountTask, whose result code decides whether
 * gotoLoginAccount is called. gotoLoginAccount logs in through EMChatManager and reports success,
 * or the SDK's error code and message, to the optional login listener. When creation fails with
 * any other code, the listener hears nothing.
 */
package com.sydenex.server.renovation.tools.chat;

import com.sydenex.server.renovation.bean.chat.ChatLoginInfo;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.umeng.socialize.utils.Log;

/**
 * 聊天的登录工具控制器
 * @description 负责帐号的创建和登录
 *
 */
public class ChatLoginTask {
	private String TAG = "ChatLoginTask";
	
	private OnLoginFinishListenner mOnLoginFinishListenner;
	
	public interface OnLoginFinishListenner{
		void onLoginSuccess();
		void onLoginFailed(int errorCode, String errorMsg);
	}
	
	/**
	 * 设置需要回调
	 * @param l
	 */
	public void setOnLoginFinishListenner(OnLoginFinishListenner l){
		mOnLoginFinishListenner = l;
	}
	
	/**
	 * 先创建账号成功后再登录
	 */
	public void initChatAccount(final String userName, final String password){
		Log.v(TAG,"initChatAccount start");
		ChatLoginInfo chatLoginInfo = new ChatLoginInfo();
		chatLoginInfo.username = userName;
		chatLoginInfo.password = password;
		ChatCreateAccountTask createTask = new ChatCreateAccountTask();
		createTask.setOnCreateFinishListenner(new ChatCreateAccountTask.OnCreateFinishListenner() {
			@Override
			public void onCreateFinish(int errorCode) {
				Log.v(TAG,"onCreateFinish errorCode:" + errorCode);
				// Codes 0 and -1015 both lead to login with the same credentials. Every other
				// code, including -1 from bad input, ends the chain silently.
				switch(errorCode){
				case 0://创建成功继续登录
				case -1015://可能已经创建过
					gotoLoginAccount(userName, password);
					break;
				default:
					break;
				}
			}
		});
		createTask.execute(chatLoginInfo);
	}
	
	/**
	 * 只有账号创建后才登录
	 */
	public void gotoLoginAccount(String userName ,String password){
		// Can be called directly when the account already exists, which skips the create step.
		EMChatManager.getInstance().login(userName, password,new EMCallBack() {
			@Override
			public void onSuccess() {
				if(mOnLoginFinishListenner != null)
					mOnLoginFinishListenner.onLoginSuccess();
			}
			
			@Override
			public void onProgress(int progress, String status) {
			}
			
			/**
			 * 错误处理
			 */
			@Override
			public void onError(final int code, final String message) {
				Log.d(TAG,"登陆聊天服务器失败！");
				if(mOnLoginFinishListenner != null)
					mOnLoginFinishListenner.onLoginFailed(code, message);
				switch(code){
					default:
						break;
				}
			}
		});
	}
	
}
