/*
 * Stand-in for the AMap (高德) location SDK 1.x (not served by any registry): location requests
 * served by Android's LocationManager, with the address filled in by the platform Geocoder.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 定位入口。provider 为 "lbs"（网络定位）时使用系统的 NETWORK_PROVIDER，其它值直接作为系统 provider。
 * 系统回调的位置经逆地理编码后以 {@link AMapLocation} 交给监听，状态变化原样转发。
 */
public class LocationManagerProxy {

    /** 高德网络定位 */
    public static final String AMAP_NETWORK = "lbs";

    private final Context context;
    private final LocationManager locationManager;
    private final Map<AMapLocationListener, LocationListener> listeners =
            new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * 请求持续定位，结果在主线程回调。
     *
     * @param provider    "lbs" 或系统 provider 名
     * @param minTime     两次回调的最小间隔（毫秒）
     * @param minDistance 两次回调的最小距离（米）
     */
    public void requestLocationData(String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        removeUpdates(listener);
        String systemProvider = AMAP_NETWORK.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        LocationListener systemListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each fix is handed on with error code 0, and a failed fix gives no callback at
                // all in this stub. AMap instead reports failures through onLocationChanged, with
                // a non-zero code from getAMapException().
                listener.onLocationChanged(new AMapLocation(location, resolveAddress(location), new AMapLocException()));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        listeners.put(listener, systemListener);
        locationManager.requestLocationUpdates(systemProvider, minTime, minDistance, systemListener,
                Looper.getMainLooper());
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener systemListener = listeners.remove(listener);
        if (systemListener != null) {
            locationManager.removeUpdates(systemListener);
        }
    }

    /**
     * 停止所有定位请求。
     */
    public void destroy() {
        for (LocationListener systemListener : listeners.values()) {
            locationManager.removeUpdates(systemListener);
        }
        listeners.clear();
    }

    /**
     * 逆地理编码，取第一条结果的各行拼接；无结果或失败时为 null。
     */
    private String resolveAddress(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                sb.append(address.getAddressLine(i));
            }
            return sb.length() == 0 ? null : sb.toString();
        } catch (IOException e) {
            return null;
        }
    }
}
