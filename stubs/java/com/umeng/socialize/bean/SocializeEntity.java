// Stand-in for the share SDK's entity (third-party SDK, not available here): the service that shared.
package com.umeng.socialize.bean;

public class SocializeEntity {
	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	public String getDescriptor() {
		return descriptor;
	}
}
