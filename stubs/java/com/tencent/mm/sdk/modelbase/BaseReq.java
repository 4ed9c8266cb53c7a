// Stand-in for the WeChat SDK's request base (third-party billing SDK, not available here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public abstract int getType();
}
