/*
 * Runs the app's location and POI requests once inside Robolectric and prints what reaches
 * JavaScript. Inputs come from system properties, with defaults used when none are set. It
 * prepares the providers and the shared geocoder list, launches MainActivity and finds the module
 * by name. It then fires both requests, idles the main looper once and prints the callback and any
 * PoiResult events.
 */
package com.melrolio.b2b2c.reactNative;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

/**
 * The README's start: plays the host (device location, geocoder, React Native) and prints what the
 * app hands to JavaScript. Options: -Dlat -Dlon -Daddress=province,city,district,street,number
 * -Dkeyword -Dcity, -Dlocation=off for location services off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppJobsTest.SharedGeocoder.class)
public class StartExample {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations =
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Any value other than off, ignoring case, leaves location on; with both providers off the
        // callback should carry errCode 12, as the tests check.
        if ("off".equalsIgnoreCase(System.getProperty("location", "on"))) {
            locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        } else {
            locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(System.getProperty("lat", "39.9042")));
            fix.setLongitude(Double.parseDouble(System.getProperty("lon", "116.4074")));
            locations.simulateLocation(fix);
            // Four commas are appended and split keeps empty trailing parts (limit -1), so p[4]
            // always exists: "A,B" becomes "A,B,,,," and splits into A, B and four empty strings.
            String[] p = (System.getProperty("address", "北京市,北京市,东城区,东长安街,1号") + ",,,,")
                    .split(",", -1);
            Address a = new Address(Locale.CHINA);
            a.setAdminArea(p[0]);
            a.setLocality(p[1]);
            a.setSubLocality(p[2]);
            a.setThoroughfare(p[3]);
            a.setSubThoroughfare(p[4]);
            // The full address is the five parts joined with no separator.
            a.setAddressLine(0, p[0] + p[1] + p[2] + p[3] + p[4]);
            // Appended to the shared static list that the geocoder shadow answers from.
            AppJobsTest.SharedGeocoder.addresses.add(a);
        }

        Robolectric.buildActivity(MainActivity.class).setup();
        RJavaModule module = null;
        ReactApplicationContext context = new ReactApplicationContext(app);
        for (ReactPackage pkg : ((ReactApplication) app).getPackages()) {
            for (NativeModule m : pkg.createNativeModules(context)) {
                // Keeps scanning after a match, so the last module with that name wins.
                if ("LocationMoudle".equals(m.getName())) module = (RJavaModule) m;
            }
        }
        if (module == null) throw new AssertionError("no native module named LocationMoudle");

        // A single argument is printed as it is; anything else is printed as an array.
        module.startGetLocation(args -> System.out.println("startGetLocation callback: "
                + (args.length == 1 ? args[0] : java.util.Arrays.toString(args))));
        module.getPoiData(System.getProperty("keyword", "站"), System.getProperty("city", "北京"));
        // One idle runs the queued work for both requests before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();

        boolean any = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            if (item.msg.startsWith("PoiResult ")) {
                System.out.println("PoiResult event: " + item.msg.substring("PoiResult ".length()));
                any = true;
            }
        }
        // Printed when no PoiResult event was logged, for example when the keyword matches
        // nothing.
        if (!any) System.out.println("PoiResult event: (none sent)");
    }
}
