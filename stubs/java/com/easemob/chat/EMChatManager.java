// Stand-in for the chat service's client (third-party SDK, not available here): accounts, the
// logged-in user and text messages are kept in memory; callbacks run on the calling thread.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	public static final int ERROR_INVALID_ARGUMENT = -1001;
	public static final int ERROR_USER_EXISTS = -1015;
	public static final int ERROR_USER_NOT_FOUND = -1020;
	public static final int ERROR_WRONG_PASSWORD = -1021;

	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Map<String, String> accounts = new HashMap<String, String>();
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public synchronized void createAccountOnServer(String user, String password) throws EaseMobException {
		if (isEmpty(user) || isEmpty(password)) {
			throw new EaseMobException(ERROR_INVALID_ARGUMENT, "user name and password are required");
		}
		if (accounts.containsKey(user)) {
			throw new EaseMobException(ERROR_USER_EXISTS, "user already exists: " + user);
		}
		accounts.put(user, password);
	}

	public void login(String user, String password, EMCallBack callBack) {
		int code = 0;
		String message = null;
		synchronized (this) {
			String known = user == null ? null : accounts.get(user);
			if (known == null) {
				code = ERROR_USER_NOT_FOUND;
				message = "user not found: " + user;
			} else if (!known.equals(password)) {
				code = ERROR_WRONG_PASSWORD;
				message = "wrong password";
			} else {
				currentUser = user;
			}
		}
		if (callBack == null) {
			return;
		}
		if (code == 0) {
			callBack.onSuccess();
		} else {
			callBack.onError(code, message);
		}
	}

	/** The logged-in user, or null before a login. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Sends text from the logged-in user to another; null (nothing sent) without a login, peer or text. */
	public synchronized EMMessage sendTextMessage(String to, String text) {
		if (currentUser == null || isEmpty(to) || isEmpty(text)) {
			return null;
		}
		EMMessage message = new EMMessage(currentUser, to, text, System.currentTimeMillis());
		messages.add(message);
		return message;
	}

	/** Messages between the logged-in user and peer, oldest first. */
	public synchronized List<EMMessage> getConversation(String peer) {
		List<EMMessage> result = new ArrayList<EMMessage>();
		for (EMMessage m : messages) {
			if ((m.from.equals(currentUser) && m.to.equals(peer)) || (m.from.equals(peer) && m.to.equals(currentUser))) {
				result.add(m);
			}
		}
		return result;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
