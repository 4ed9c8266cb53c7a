/*
 * Reservation query reply: the shared base fields, a ReservationQueryDoc and a queryTime string.
 */
package com.sydenex.server.renovation.bean;

public class ReservationQueryResponse extends BaseResponse {
    private ReservationQueryDoc doc;
    private String queryTime;

    public ReservationQueryDoc getDoc() {
        return doc;
    }

    public String getQueryTime() {
        return queryTime;
    }
}
