/*
 * Owner payload holding read-only consumption and balance strings.
 */
package com.sydenex.server.renovation.bean;

public class ViewOwnerDoc {
    private String consumption;
    private String balance;

    public String getConsumption() {
        return consumption;
    }

    public String getBalance() {
        return balance;
    }
}
