/*
 * One home in a construction-site list, with its id, name, address, state, time, owner id and
 * phone, all kept as strings and exposed only through getters.
 */
package com.sydenex.server.renovation.bean;

public class ConstructionSiteHomeInfo {
    private String homeId;
    private String name;
    private String address;
    private String state;
    private String time;
    private String ownerId;
    private String tel;

    public String getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getTel() {
        return tel;
    }
}
