/*
 * Login reply: the shared base fields plus a LoginDoc with the user id.
 */
package com.sydenex.server.renovation.bean;

public class LoginResponse extends BaseResponse {
    private LoginDoc doc;

    public LoginDoc getDoc() {
        return doc;
    }
}
