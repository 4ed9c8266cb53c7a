/*
 * Account summary payload, with name, avatar URL, star, frequency, balance, consumption,
 * reservation count and new frequency held as strings. It implements Serializable so it can travel
 * in an Intent or Bundle.
 */
package com.sydenex.server.renovation.bean;

import java.io.Serializable;

public class QueryInfoDoc implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized copies readable as long as the fields stay
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String headUrl;
    private String star;
    private String frequency;
    private String balance;
    private String consumption;
    private String reservationNum;
    private String newFrequency;

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getStar() {
        return star;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getBalance() {
        return balance;
    }

    public String getConsumption() {
        return consumption;
    }

    public String getReservationNum() {
        return reservationNum;
    }

    public String getNewFrequency() {
        return newFrequency;
    }
}
