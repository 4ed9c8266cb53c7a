/*
 * One entry in a recharge history list, holding num, time and state as strings.
 */
package com.sydenex.server.renovation.bean;

public class RechargeRecordRecord {
    private String num;
    private String time;
    private String state;

    public String getNum() {
        return num;
    }

    public String getTime() {
        return time;
    }

    public String getState() {
        return state;
    }
}
