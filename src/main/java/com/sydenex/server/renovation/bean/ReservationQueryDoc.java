/*
 * Reservation query payload. It holds contract, reservation and chat values, consumption and
 * balance as strings, plus one ReservationQueryHomeInfo per home. All of these are read-only.
 */
package com.sydenex.server.renovation.bean;

import java.util.List;

public class ReservationQueryDoc {
    private String contractNum;
    private String reservationNum;
    private String chatNum;
    private String consumption;
    private String balance;
    /**
     * May be null if the reply carried no list.
     */
    private List<ReservationQueryHomeInfo> homeInfo;

    public String getContractNum() {
        return contractNum;
    }

    public String getReservationNum() {
        return reservationNum;
    }

    public String getChatNum() {
        return chatNum;
    }

    public String getConsumption() {
        return consumption;
    }

    public String getBalance() {
        return balance;
    }

    public List<ReservationQueryHomeInfo> getHomeInfo() {
        return homeInfo;
    }
}
