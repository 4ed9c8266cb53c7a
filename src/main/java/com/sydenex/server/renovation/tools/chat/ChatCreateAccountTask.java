/*
 * Creates a chat account on the EaseMob server off the UI thread and hands an integer result code
 * to one listener on the UI thread. doInBackground runs init, and init yields 0 on success. It
 * yields the server's error code from EaseMobException, or -1 for missing input or any other
 * exception. onPostExecute passes that code on.
 */
package com.sydenex.server.renovation.tools.chat;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sydenex.server.renovation.bean.chat.ChatLoginInfo;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

public class ChatCreateAccountTask extends AsyncTask<ChatLoginInfo, Object, Integer>{
	
	private ChatLoginInfo mChatLoginInfo;
	/**
	 * When null, the result is reported to no one, so set it before execute.
	 */
	private OnCreateFinishListenner mOnCreateFinishListenner;
	
	public interface OnCreateFinishListenner{
		void onCreateFinish(int errorCode);
	}
	
	/**
	 * 设置需要回调
	 * @param l
	 */
	public void setOnCreateFinishListenner(OnCreateFinishListenner l){
		mOnCreateFinishListenner = l;
	}
	
	@Override
	protected Integer doInBackground(ChatLoginInfo... params) {
		// Kept only as a field. Callers must pass at least one info, since only params[0] is read.
		mChatLoginInfo = params[0];
		return init(params[0]);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(mOnCreateFinishListenner != null)
			mOnCreateFinishListenner.onCreateFinish(result);
	}
	
	
	//在服务器上创建聊天账号，返回错误码（0为成功）
	private int init(ChatLoginInfo parm){
		int result = 0;
		
		/*-----------------------------------只是为了防止出现bug的代码，正常情况下不会触发-----------------------------*/
		if(parm  == null || TextUtils.isEmpty(parm.username) || TextUtils.isEmpty(parm.password)){
			result = -1;
			return result;
		}
		/*-----------------------------------------end-------------------------------------------------------------*/
		
		try {
			EMChatManager.getInstance().createAccountOnServer(parm.username, parm.password);
		} catch (EaseMobException e) {
			//返回服务器的错误码，例如用户已存在
			result = e.getErrorCode();
		} catch(Exception e){
			//其它异常
			result = -1;
		}
		return result;
	}
}
