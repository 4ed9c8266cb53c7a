// Stand-in for the chat service's message (third-party SDK, not available here): one text message.
package com.easemob.chat;

public class EMMessage {
	public final String from;
	public final String to;
	public final String text;
	public final long time;

	EMMessage(String from, String to, String text, long time) {
		this.from = from;
		this.to = to;
		this.text = text;
		this.time = time;
	}

	/** Whether the user logged in now sent it. */
	public boolean isSent() {
		return from.equals(EMChatManager.getInstance().getCurrentUser());
	}
}
