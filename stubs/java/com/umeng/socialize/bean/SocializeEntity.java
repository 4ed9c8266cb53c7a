// Stand-in for the share SDK's entity (third-party SDK, not available here): the service that shared.
package com.umeng.socialize.bean;

public class SocializeEntity {
	public SocializeEntity(String descriptor) {
	}
}
