/*
 * Recharge history reply: the shared base fields, a RechargeRecordDoc payload and a queryTime
 * string.
 */
package com.sydenex.server.renovation.bean;

public class RechargeRecordResponse extends BaseResponse {
    private RechargeRecordDoc doc;
    private String queryTime;

    public RechargeRecordDoc getDoc() {
        return doc;
    }

    public String getQueryTime() {
        return queryTime;
    }
}
