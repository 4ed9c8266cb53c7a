/*
 * Account summary reply: the shared base fields plus a QueryInfoDoc payload.
 */
package com.sydenex.server.renovation.bean;

public class QueryInfoResponse extends BaseResponse {
    private QueryInfoDoc doc;

    public QueryInfoDoc getDoc() {
        return doc;
    }
}
