/*
 * Holds the retcode and retinfo shared by every reply type that extends it.
 */
package com.sydenex.server.renovation.bean;

public class BaseResponse {
    private String retcode;
    private String retinfo;

    public String getRetcode() {
        return retcode;
    }

    public String getRetinfo() {
        return retinfo;
    }
}
