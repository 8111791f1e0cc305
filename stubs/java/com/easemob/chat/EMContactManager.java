// Stand-in for the chat service SDK: the blacklist of each account, in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
	private static EMContactManager instance = new EMContactManager();
	private Map<String, List<String>> blacklists = new HashMap<String, List<String>>();

	public static EMContactManager getInstance() {
		return instance;
	}

	private List<String> list(String user) {
		List<String> l = blacklists.get(user);
		if (l == null) {
			l = new ArrayList<String>();
			blacklists.put(user, l);
		}
		return l;
	}

	// both is accepted as given; this stand-in keeps one list per account.
	public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
		List<String> l = list(EMChatManager.getInstance().checkLogin());
		if (!l.contains(username))
			l.add(username);
	}

	public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
		list(EMChatManager.getInstance().checkLogin()).remove(username);
	}

	// Empty when nobody is logged in.
	public synchronized List<String> getBlackListUsernames() {
		String user = EMChatManager.getInstance().getCurrentUser();
		return user == null ? new ArrayList<String>() : new ArrayList<String>(list(user));
	}
}
