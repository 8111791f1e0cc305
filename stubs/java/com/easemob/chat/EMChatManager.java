// Stand-in for the chat service SDK: accounts, login, nicks and text conversations, in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	public static final int ERROR_LOGIN = -1005, ERROR_USER_EXISTS = -1015, ERROR_NOT_LOGGED_IN = -1;
	private static EMChatManager instance = new EMChatManager();
	private Map<String, String> passwords = new HashMap<String, String>();
	private Map<String, String> nicks = new HashMap<String, String>();
	private Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void createAccountOnServer(String user, String pwd) throws EaseMobException {
		if (passwords.containsKey(user))
			throw new EaseMobException(ERROR_USER_EXISTS, "user already exists: " + user);
		passwords.put(user, pwd);
	}

	// Calls back on the caller's thread.
	public void login(String user, String pwd, EMCallBack callback) {
		synchronized (this) {
			String stored = passwords.get(user);
			if (stored == null || !stored.equals(pwd)) {
				callback.onError(ERROR_LOGIN, "invalid user name or password");
				return;
			}
			currentUser = user;
		}
		callback.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	synchronized String checkLogin() throws EaseMobException {
		if (currentUser == null)
			throw new EaseMobException(ERROR_NOT_LOGGED_IN, "not logged in");
		return currentUser;
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null)
			return false;
		nicks.put(currentUser, nick);
		return true;
	}

	public synchronized String getCurrentUserNick() {
		return currentUser == null ? null : nicks.get(currentUser);
	}

	/**
	 * Does nothing in this stub, unlike the chat SDK, which loads the stored conversations into
	 * memory here; in this stub a conversation exists only once getConversation makes it.
	 */
	public void loadAllConversations() {
	}

	// The conversation with a user or group, made empty on first use.
	public synchronized EMConversation getConversation(String id) {
		EMConversation conv = conversations.get(id);
		if (conv == null) {
			conv = new EMConversation();
			conversations.put(id, conv);
		}
		return conv;
	}

	public synchronized EMMessage sendTextMessage(String to, String text) throws EaseMobException {
		EMMessage msg = new EMMessage(checkLogin(), text);
		getConversation(to).add(msg);
		return msg;
	}

	public synchronized boolean clearConversation(String id) {
		getConversation(id).clear();
		return true;
	}
}
