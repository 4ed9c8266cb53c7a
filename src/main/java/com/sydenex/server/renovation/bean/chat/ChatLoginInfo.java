/*
 * Plain holder for a chat username and password in public fields.
 */
package com.sydenex.server.renovation.bean.chat;

public class ChatLoginInfo {
    public String username;
    public String password;
}
