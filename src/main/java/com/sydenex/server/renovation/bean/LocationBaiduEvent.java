/*
 * Carries one location fix's latitude and longitude, fixed at construction; the retcode and
 * retinfo it inherits stay null.
 */
package com.sydenex.server.renovation.bean;

/** 定位结果，经EventBus发给页面 */
public class LocationBaiduEvent extends BaseResponse {
    private double latitude;
    private double lontitude;

    public LocationBaiduEvent(double latitude, double lontitude) {
        this.latitude = latitude;
        this.lontitude = lontitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLontitude() {
        return lontitude;
    }
}
