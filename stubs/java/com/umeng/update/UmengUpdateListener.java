// Stand-in for the update service's result callback (third-party SDK, not available here).
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus: 0 a newer version exists (updateInfo names it), 1 no update. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
