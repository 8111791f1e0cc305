// Stand-in for the chat service SDK: groups and their members, in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	public static final int ERROR_NO_GROUP = -1;
	private static EMGroupManager instance = new EMGroupManager();
	private Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private long lastId = 1000;

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}

	// The logged-in user owns the new group and is its first member.
	public synchronized EMGroup createPrivateGroup(String name, String desc, String[] members,
			boolean allowInvite, int maxUsers) throws EaseMobException {
		String owner = EMChatManager.getInstance().checkLogin();
		EMGroup group = new EMGroup(String.valueOf(++lastId), name, owner);
		for (String m : members)
			group.addMember(m);
		groups.put(group.getId(), group);
		return group;
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	// The groups the logged-in user is a member of.
	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> list = new ArrayList<EMGroup>();
		String user = EMChatManager.getInstance().getCurrentUser();
		for (EMGroup g : groups.values())
			if (g.getMembers().contains(user))
				list.add(g);
		return list;
	}

	public synchronized void addUsersToGroup(String groupId, String[] users) throws EaseMobException {
		EMChatManager.getInstance().checkLogin();
		EMGroup group = groups.get(groupId);
		if (group == null)
			throw new EaseMobException(ERROR_NO_GROUP, "no such group: " + groupId);
		for (String u : users)
			group.addMember(u);
	}
}
