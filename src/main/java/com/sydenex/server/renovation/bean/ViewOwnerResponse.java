/*
 * Owner reply: the shared base fields plus a ViewOwnerDoc payload.
 */
package com.sydenex.server.renovation.bean;

public class ViewOwnerResponse extends BaseResponse {
    private ViewOwnerDoc doc;

    public ViewOwnerDoc getDoc() {
        return doc;
    }
}
