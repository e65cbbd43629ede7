// Stand-in for AMap's location SDK listener interface: receives the one-shot result that
// AMapLocationClient builds from Android's LocationManager and Geocoder.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
