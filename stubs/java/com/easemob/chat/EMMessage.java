// Stand-in for the chat service SDK: one text message.
package com.easemob.chat;

public class EMMessage {
	private String from, to, text;

	public EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}
