/*
 * Login payload holding the user id that Global.saveLoginData stores.
 */
package com.sydenex.server.renovation.bean;

public class LoginDoc {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
