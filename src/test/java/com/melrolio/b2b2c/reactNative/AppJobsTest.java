/*
 * Robolectric tests that drive the app as React Native would. The native module is found through
 * MainApplication's packages, and location fixes and geocoder results are fed in through shadows.
 * Results are read back from callbacks or from events logged under the ReactNativeJS tag. Each
 * test idles the main looper so that queued work runs before the assertions. The static geocoder
 * list and the calls list are the state shared between the helpers and each test.
 */
package com.melrolio.b2b2c.reactNative;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.melrolio.b2b2c.reactNative.wxapi.WXEntryActivity;
import com.melrolio.b2b2c.reactNative.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Start, location, POI search, broadcast relay and the WeChat result screens, plus the error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppJobsTest.SharedGeocoder.class)
public class AppJobsTest {

    /**
     * ShadowGeocoder keeps its address per Geocoder instance, and the AMap stand-in makes its own
     * new Geocoder, so the address is given through this shadow's shared list instead.
     */
    @Implements(Geocoder.class)
    public static class SharedGeocoder {
        /**
         * Static, so it outlives a single test; setUp replaces it with an empty list each time.
         */
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // Returns a copy of at most max entries: with max 1 and two addresses only the first
            // comes back, and with none an empty list; Math.min keeps the range within subList's
            // bounds.
            return new ArrayList<>(addresses.subList(0, Math.min(max, addresses.size())));
        }
    }

    private Application app;
    private ShadowLocationManager locations;
    /**
     * Each element is the argument array one callback received; onlyCallback expects exactly one.
     */
    private final List<Object[]> calls = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so location requests reach the providers instead of failing on
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Shadow handle used to switch providers on or off and to inject fixes.
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        SharedGeocoder.addresses = new ArrayList<>();
    }

    private MainActivity launch() {
        // setup drives the activity through create, start and resume, as a launch would.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The module as React Native gets it: MainApplication's packages, found by name. */
    private RJavaModule locationModule() {
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Looks the module up by getName, so the string must match exactly, spelling included; a
        // missing name fails the test.
        for (ReactPackage p : ((ReactApplication) app).getPackages()) {
            for (NativeModule m : p.createNativeModules(context)) {
                if ("LocationMoudle".equals(m.getName())) return (RJavaModule) m;
            }
        }
        throw new AssertionError("no LocationMoudle");
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where fixes, geocoder answers and
        // broadcasts get delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> events(String name) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            // Keeps entries of the form name, space, payload and returns the payloads: "PoiResult
            // {...}" gives "{...}".
            if (item.msg.startsWith(name + " ")) out.add(item.msg.substring(name.length() + 1));
        }
        return out;
    }

    private JSONObject onlyCallback() throws Exception {
        // A second callback, or none at all, fails here.
        assertEquals(1, calls.size());
        return new JSONObject((String) calls.get(0)[0]);
    }

    private void sendToApp(String action, String key, String value) {
        // Restricted to the app's package and followed by idle, so the receiver has run before the
        // assertions.
        Intent intent = new Intent(action).setPackage(app.getPackageName()).putExtra(key, value);
        app.sendBroadcast(intent);
        idle();
    }

    @Test
    public void launcherStartShowsSplashSetsInstanceAndNamesJavashop() {
        assertTrue(app instanceof MainApplication);
        // The manifest's launcher entry must resolve to MainActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertSame(activity, MainActivity.getInstance());
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // The splash dialog stays up and cannot be dismissed by the user.
        assertFalse(shadowOf(splash).isCancelable());
        assertTrue(ShadowLog.getLogsForTag("ReactNativeJS").stream()
                .anyMatch(l -> l.msg.equals("Running \"javashop\"")));
    }

    @Test
    public void startGetLocationAnswersOnceWithFixAndAddress() throws Exception {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        locations.simulateLocation(fix);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("北京市");
        a.setLocality("北京市");
        a.setSubLocality("东城区");
        a.setThoroughfare("东长安街");
        a.setSubThoroughfare("1号");
        a.setAddressLine(0, "北京市北京市东城区东长安街1号");
        // Arrays.asList gives a fixed-size list; the shadow only reads from it.
        SharedGeocoder.addresses = Arrays.asList(a);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        RJavaModule module = locationModule();

        // a second request before the first answers replaces it: one answer, to the latest callback
        List<Object[]> replaced = new ArrayList<>();
        module.startGetLocation(args -> replaced.add(args));
        module.startGetLocation(args -> calls.add(args));
        idle();
        assertTrue(replaced.isEmpty());

        JSONObject json = onlyCallback();
        assertEquals(0, json.getInt("errCode"));
        // The latitude lands in lalocation and the longitude in lolocation.
        assertEquals(39.9042, json.getDouble("lalocation"), 1e-9);
        assertEquals(116.4074, json.getDouble("lolocation"), 1e-9);
        assertEquals("北京市", json.getString("province"));
        assertEquals("北京市", json.getString("city"));
        assertEquals("东城区", json.getString("district"));
        assertEquals("东长安街", json.getString("street"));
        assertEquals("1号", json.getString("number"));
        assertEquals("北京市北京市东城区东长安街1号", json.getString("fullAdress"));

        // destroyed before the answer: nothing reaches it, and the instance is cleared
        module.startGetLocation(args -> calls.add(args));
        screen.destroy();
        idle();
        assertEquals(1, calls.size());
        assertNull(MainActivity.getInstance());
    }

    @Test
    public void getPoiDataSendsFirstPageAsPoiResultEvent() throws Exception {
        launch();
        // Keyword first, then city.
        locationModule().getPoiData("站", "北京");
        idle();

        List<String> sent = events("PoiResult");
        assertEquals(1, sent.size());
        // The event payload is an object whose poiResult holds the list as a JSON string, so it is
        // parsed twice.
        JSONArray list = new JSONArray(new JSONObject(sent.get(0)).getString("poiResult"));
        assertEquals(10, list.length()); // 13 Beijing titles hold 站: page 1 of 10
        JSONObject first = list.getJSONObject(0);
        assertEquals("北京站", first.getString("name"));
        assertEquals("北京市", first.getString("province"));
        assertEquals("东城区", first.getString("district"));
        assertEquals("北京市东城区毛家湾胡同甲13号", first.getString("fullAdress"));
        assertEquals(39.902842, first.getDouble("lalocation"), 1e-9);
        assertEquals(116.427048, first.getDouble("lolocation"), 1e-9);
        for (int i = 0; i < list.length(); i++) {
            assertEquals("北京市", list.getJSONObject(i).getString("city"));
            assertTrue(list.getJSONObject(i).getString("name").contains("站"));
        }
        // Pinning the tenth name also pins the page order.
        assertEquals("西直门地铁站", list.getJSONObject(9).getString("name"));
    }

    @Test
    public void receiverRelaysNonEmptyExtraAsPoiResult() throws Exception {
        locationModule();
        // The extra is read under a key equal to the action name, and its text is passed on
        // untouched as poiResult.
        sendToApp(RJavaModule.MESSAGE_RECEIVED_ACTION, RJavaModule.MESSAGE_RECEIVED_ACTION,
                "[{\"name\":\"x\"}]");

        List<String> sent = events("PoiResult");
        assertEquals(1, sent.size());
        assertEquals("[{\"name\":\"x\"}]", new JSONObject(sent.get(0)).getString("poiResult"));
    }

    /**
     * Both WeChat entry screens follow the same contract: relay the result extras as one
     * WeChat_Resp event, then finish.
     */
    private void assertWeChatResult(Class<? extends Activity> type) throws Exception {
        // The errcode goes in as an int and must come back as the string "0", so extras are
        // relayed as text.
        Intent intent = new Intent(app, type)
                .putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_baseresp_transaction", "t-42");
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The activity finishes during setup, leaving no screen behind.
        assertTrue(activity.isFinishing());
        List<String> sent = events("WeChat_Resp");
        assertEquals(1, sent.size());
        JSONObject resp = new JSONObject(sent.get(0));
        assertEquals("0", resp.getString("_wxapi_baseresp_errcode"));
        assertEquals("t-42", resp.getString("_wxapi_baseresp_transaction"));
    }

    @Test
    public void wxEntryHandsIntentToWeChatAndFinishes() throws Exception {
        assertWeChatResult(WXEntryActivity.class);
    }

    @Test
    public void wxPayEntryHandsIntentToWeChatAndFinishes() throws Exception {
        assertWeChatResult(WXPayEntryActivity.class);
    }

    @Test
    public void locationErrorsAnswerErrCode12() throws Exception {
        MainActivity activity = launch();
        RJavaModule module = locationModule();

        // both providers off: answered at once, no client started
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // No idle runs before the assertion, so this answer must arrive synchronously inside
        // startGetLocation.
        module.startGetLocation(args -> calls.add(args));
        assertEquals(12, onlyCallback().getInt("errCode"));
        assertNull(activity.mlocationClient);

        // GPS on but no fix anywhere
        calls.clear();
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        module.startGetLocation(args -> calls.add(args));
        idle();
        // With GPS on but no simulated fix, the answer is still errCode 12 once the looper has
        // run.
        assertEquals(12, onlyCallback().getInt("errCode"));
    }

    @Test
    public void poiSearchWithoutMatchSendsNothing() {
        launch();
        locationModule().getPoiData("没有这个地方", "北京");
        idle();
        // No match sends no event at all rather than an empty list.
        assertTrue(events("PoiResult").isEmpty());
    }

    @Test
    public void receiverIgnoresEmptyExtraAndGeelocation() {
        locationModule();
        sendToApp(RJavaModule.MESSAGE_RECEIVED_ACTION, RJavaModule.MESSAGE_RECEIVED_ACTION, "");
        // The geelocation broadcast uses its own extra key; neither broadcast may produce any
        // JavaScript log.
        sendToApp(RJavaModule.MESSAGE_GEELOCATION_ACTION, "KEY_GEELOCATION_FLAG", "1");
        assertTrue(ShadowLog.getLogsForTag("ReactNativeJS").isEmpty());
    }
}
