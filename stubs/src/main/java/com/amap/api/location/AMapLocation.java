/* Stand-in for the AMap (高德) location SDK 1.x (not served by any registry): a location fix with its address. */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * 一次定位结果：系统的 Location 加上逆地理编码得到的地址。
 */
public class AMapLocation extends Location {

    private final AMapLocException exception;
    private final String address;

    public AMapLocation(Location location, String address, AMapLocException exception) {
        super(location);
        this.address = address;
        this.exception = exception;
    }

    /**
     * @return 错误信息，getErrorCode() 为 0 表示定位成功
     */
    public AMapLocException getAMapException() {
        return exception;
    }

    /**
     * @return 地址描述，无法逆地理编码时为 null
     */
    public String getAddress() {
        return address;
    }
}
