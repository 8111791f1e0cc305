package com.easemob.chatuidemo.domain;

/** A chat contact: user name, nick, avatar URL and the header letter it is sorted by. */
public class User {
    private String username;
    private String nick;
    private String avatar;
    private String header;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
