/* Stand-in for the AMap (高德) location SDK 1.x (not served by any registry): listener receiving AMapLocation results. */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
