/*
 * Recharge history payload: a balance string and a list of RechargeRecordRecord entries.
 */
package com.sydenex.server.renovation.bean;

import java.util.List;

public class RechargeRecordDoc {
    private String balance;
    private List<RechargeRecordRecord> record;

    public String getBalance() {
        return balance;
    }

    public List<RechargeRecordRecord> getRecord() {
        return record;
    }
}
