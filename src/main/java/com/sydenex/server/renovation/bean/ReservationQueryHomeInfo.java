/*
 * One home in a reservation list, with id, name, sex, address, view flag and view count as
 * strings.
 */
package com.sydenex.server.renovation.bean;

public class ReservationQueryHomeInfo {
    private String homeId;
    private String name;
    private String sex;
    private String address;
    private String isView;
    private String viewCount;

    public String getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public String getIsView() {
        return isView;
    }

    public String getViewCount() {
        return viewCount;
    }

    /**
     * The only setter in these payloads, so isView can be changed after the reply is read.
     */
    public void setIsView(String isView) {
        this.isView = isView;
    }
}
