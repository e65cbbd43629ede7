// Stand-in for AMap's location SDK client: instead of AMap's cloud positioning it answers once
// from Android's LocationManager (last known GPS, else network fix) and Geocoder, on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Answers each startLocation once, from Android's last known GPS fix or else the network one, with
 * an optional Geocoder address. AMap's client keeps locating at its interval unless once-location
 * is set.
 */
public class AMapLocationClient {
    private static final int ERROR_NO_FIX = 12;

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** Drops the listener: a result still pending then reaches no one. */
    public void onDestroy() {
        listener = null;
    }

    /** Delivers exactly one result to the listener, later, on the main looper. */
    public void startLocation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AMapLocation result = locate();
                if (listener != null) {
                    listener.onLocationChanged(result);
                }
            }
        });
    }

    private AMapLocation locate() {
        Location fix = lastKnownFix();
        if (fix == null) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setError(ERROR_NO_FIX,
                    "no location fix: location permission missing or no provider has a last known location");
            return failed;
        }
        AMapLocation result = new AMapLocation(fix);
        if (option.isNeedAddress()) {
            fillAddress(result);
        }
        return result;
    }

    private Location lastKnownFix() {
        LocationManager manager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gps != null) {
                    return gps;
                }
            }
            return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private void fillAddress(AMapLocation location) {
        List<Address> addresses;
        try {
            addresses = new Geocoder(context)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
            return;
        }
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        Address a = addresses.get(0);
        String city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
        location.setAddressFields(a.getAdminArea(), city, a.getSubLocality(),
                a.getThoroughfare(), a.getSubThoroughfare(), a.getAddressLine(0));
    }
}
