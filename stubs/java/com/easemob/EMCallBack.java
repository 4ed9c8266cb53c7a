// Stand-in for the chat service's callback (third-party SDK, not available here).
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
