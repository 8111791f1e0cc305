// Stand-in for the chat service SDK: a chat group (id, name, owner, members), in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private String id, name, description, owner;
	private List<String> members = new ArrayList<String>();

	EMGroup(String id, String name, String description, String owner) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.owner = owner;
		members.add(owner);
	}

	public String getId() {
		return id;
	}

	public String getGroupName() {
		return name;
	}

	public String getOwner() {
		return owner;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	synchronized void addMember(String user) {
		if (!members.contains(user))
			members.add(user);
	}
}
