// Stand-in for the chat service SDK: one text message.
package com.easemob.chat;

public class EMMessage {
	private String from, text;

	public EMMessage(String from, String text) {
		this.from = from;
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public String getText() {
		return text;
	}
}
