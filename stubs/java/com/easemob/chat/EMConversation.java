// Stand-in for the chat service SDK: the messages of one user or group chat, in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	synchronized void add(EMMessage msg) {
		messages.add(msg);
	}

	synchronized void clear() {
		messages.clear();
	}
}
