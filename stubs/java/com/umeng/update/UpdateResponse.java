// Stand-in for the update service's answer (third-party SDK, not available here):
// the newest version that the service knows of.
package com.umeng.update;

public class UpdateResponse {
	public final int versionCode;
	public final String version;

	public UpdateResponse(int versionCode, String version) {
		this.versionCode = versionCode;
		this.version = version;
	}
}
