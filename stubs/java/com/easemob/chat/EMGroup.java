// Stand-in for the chat service SDK: a chat group (id, name, members; the owner first), in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private String id, name;
	private List<String> members = new ArrayList<String>();

	EMGroup(String id, String name, String owner) {
		this.id = id;
		this.name = name;
		members.add(owner);
	}

	public String getId() {
		return id;
	}

	public String getGroupName() {
		return name;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	synchronized void addMember(String user) {
		if (!members.contains(user))
			members.add(user);
	}
}
