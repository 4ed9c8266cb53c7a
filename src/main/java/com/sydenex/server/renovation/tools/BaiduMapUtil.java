/*
 * Gets GPS fixes from the system LocationManager and posts each one as a LocationBaiduEvent on the
 * default EventBus. init must run before startLocation, and it drops any earlier registration.
 * With scanSpan 0 the first fix stops updates; otherwise updates continue until stopLocation.
 */
package com.sydenex.server.renovation.tools;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.sydenex.server.renovation.bean.LocationBaiduEvent;

import de.greenrobot.event.EventBus;

/** 定位：用系统的LocationManager，每次定位结果以 LocationBaiduEvent 发到EventBus */
public class BaiduMapUtil implements LocationListener {
    private static BaiduMapUtil instance;
    private LocationManager locationManager;
    /** 定位间隔，0为只定位一次 */
    private int scanSpan;

    public static synchronized BaiduMapUtil getInstance() {
        if (instance == null) {
            instance = new BaiduMapUtil();
        }
        return instance;
    }

    public void init(Context context, int scanSpan) {
        stopLocation();
        this.locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        this.scanSpan = scanSpan;
    }

    public void startLocation() {
        // Errors such as a missing permission, or a call made before init, are RuntimeExceptions
        // and are logged rather than thrown.
        try {
            // scanSpan is the minimum time between updates in milliseconds, and the minimum
            // distance is 0.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, scanSpan, 0, this);
        } catch (RuntimeException e) {
            CMLog.e("BaiduMapUtil", "location unavailable: " + e.getMessage());
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (scanSpan == 0) {
            stopLocation();
        }
        // Because the event extends BaseResponse, subscribers that take BaseResponse, such as
        // BaseActivity, receive it as well.
        EventBus.getDefault().post(new LocationBaiduEvent(location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
