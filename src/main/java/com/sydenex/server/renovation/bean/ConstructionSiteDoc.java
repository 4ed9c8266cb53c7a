/*
 * Construction-site payload: contract, reservation and chat values as strings, plus the list of
 * ConstructionSiteHomeInfo entries.
 */
package com.sydenex.server.renovation.bean;

import java.util.List;

public class ConstructionSiteDoc {
    private String contractNum;
    private String reservationNum;
    private String chatNum;
    /**
     * May be null if the reply carried no list.
     */
    private List<ConstructionSiteHomeInfo> homeInfo;

    public String getContractNum() {
        return contractNum;
    }

    public String getReservationNum() {
        return reservationNum;
    }

    public String getChatNum() {
        return chatNum;
    }

    public List<ConstructionSiteHomeInfo> getHomeInfo() {
        return homeInfo;
    }
}
