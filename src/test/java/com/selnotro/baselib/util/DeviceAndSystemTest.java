/*
 * Checks the device, storage, network and permission helpers against Robolectric shadows, and in a
 * few places against the host's real /proc files. Shadows for Build, telephony, Wi-Fi,
 * connectivity and StatFs set the values each helper is expected to return. Readings taken from
 * the host, such as CPU usage and memory, vary from run to run. They are therefore checked only
 * for range, or against the file read directly.
 */
package com.selnotro.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** DeviceHelper, StorageHelper, NetHelper and PermHelper. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndSystemTest {

    private final Context context = RuntimeEnvironment.getApplication();

    // DeviceHelper
    @Test
    public void deviceHelperReportsModelSdkOperatorUptimeAndCpu() {
        ShadowBuild.setModel("Pixel 8");
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkCountryIso("cn");
        shadowOf(tm).setNetworkOperator("46000");
        shadowOf(tm).setNetworkOperatorName("China Mobile");
        // Advances uptime by 125 minutes, which the helper is expected to render as 2 hours and 5
        // minutes.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(125));

        assertEquals("Pixel 8", DeviceHelper.getDeviceModel());
        assertEquals(35, DeviceHelper.getSysVersion());
        assertEquals("cn", DeviceHelper.getNetWorkCountryIso(context));
        assertEquals("46000", DeviceHelper.getNetWorkOperator(context));
        assertEquals("China Mobile", DeviceHelper.getNetWorkOperatorName(context));
        assertEquals("2 小时5 分钟", DeviceHelper.getDeviceRunTimes());
        assertFalse(DeviceHelper.isRootSystem()); // the host has no su in the Android paths
        int usage = DeviceHelper.getCpuUsage(); // the host's real /proc/stat
        assertTrue("usage " + usage, usage >= 0 && usage <= 100);
    }

    @Test
    public void emulatorCheckFollowsBuildFingerprint() {
        // Robolectric's default fingerprint is not taken for an emulator; the generic one set next
        // is.
        assertFalse(DeviceHelper.isEmulator(context));
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:14/UE1A/1:userdebug/dev-keys");
        assertTrue(DeviceHelper.isEmulator(context));
    }

    // StorageHelper
    @Test
    public void storageHelperReportsPathsSizesAndMemoryRates() {
        // The mount check follows the external storage state: mounted gives true, removed gives
        // false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(StorageHelper.checkSDCardMount());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(StorageHelper.checkSDCardMount());
        assertEquals(Environment.getExternalStorageDirectory().toString(), StorageHelper.getSDCardpath());
        assertEquals(Environment.getDataDirectory().toString(), StorageHelper.getDatapath());

        // Registers 1000 total, 300 free and 200 available blocks. The helpers multiply the
        // available and total counts by ShadowStatFs.BLOCK_SIZE, so the free count of 300 plays no
        // part.
        ShadowStatFs.registerStats("/mnt/card", 1000, 300, 200);
        assertEquals(200L * ShadowStatFs.BLOCK_SIZE, StorageHelper.getAvailableSize("/mnt/card"));
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, StorageHelper.getTotalSize("/mnt/card"));
        // The internal storage figures come from the data directory, here 5 available and 50 total
        // blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 50, 10, 5);
        assertEquals(5L * ShadowStatFs.BLOCK_SIZE, StorageHelper.getAvailableRomMemroySize());
        assertEquals(50L * ShadowStatFs.BLOCK_SIZE, StorageHelper.getTotalRomMemorySize());

        float free = StorageHelper.getMemoryFreeRate(); // the host's real /proc/meminfo
        assertTrue("free " + free, free > 0 && free <= 1);
        // The used rate is checked as the complement of the free rate, within 0.01, since the two
        // are separate reads of memory that keeps changing.
        assertEquals(1 - free, StorageHelper.getMemoryUsedRate(), 0.01f);
    }

    @Test
    public void deviceMemoryParsesProcMeminfoInKb() throws Exception {
        String first = Files.readAllLines(Paths.get("/proc/meminfo")).get(0); // "MemTotal:  24643228 kB"
        HashMap<String, Long> memory = StorageHelper.getDeviceMemory();
        // Stripping every non-digit from the first line leaves the total in kB, so the map must
        // keep the kB figure unscaled.
        assertEquals(Long.valueOf(first.replaceAll("\\D", "")), memory.get("MemTotal"));
        assertTrue(memory.get("MemTotal") >= memory.get("MemFree"));
        // The presence of Committed_AS shows that keys beyond the totals are kept too.
        assertTrue(memory.containsKey("Committed_AS"));
    }

    // NetHelper
    @Test
    public void netHelperReportsWifiAddressesTypeAndRoaming() throws Exception {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // The address and MAC set on the shadow WifiInfo are what the helpers must return as text.
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.200"));
        shadowOf(wifiInfo).setMacAddress("02:1a:2b:3c:4d:5e");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        assertEquals("192.168.1.200", NetHelper.getIPAdress(context));
        assertEquals("02:1a:2b:3c:4d:5e", NetHelper.getMacAdress(context));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // For a mobile connection the net type follows the extra info: CMNET gives NET, and cmwap
        // gives WAP further down.
        shadowOf(mobile).setExtraInfo("CMNET");
        shadowOf(cm).setActiveNetworkInfo(mobile);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Roaming is reported from the telephony shadow while the active network is mobile.
        shadowOf(tm).setIsNetworkRoaming(true);
        assertTrue(NetHelper.detectNetWork(context));
        assertTrue(NetHelper.isNetworkAvailable(context));
        assertEquals(NetHelper.NET, NetHelper.getNetType(context));
        assertTrue(new NetHelper().isNetworkRoaming(context));

        shadowOf(mobile).setExtraInfo("cmwap");
        assertEquals(NetHelper.WAP, NetHelper.getNetType(context));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetHelper.WIFI, NetHelper.getNetType(context));
        // Telephony still reports roaming here, but with Wi-Fi active the helper answers false.
        assertFalse(new NetHelper().isNetworkRoaming(context));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetHelper.detectNetWork(context));
        // With no active network both checks report nothing: detection gives false and the type
        // gives NONE.
        assertEquals(NetHelper.NONE, NetHelper.getNetType(context));
    }

    // PermHelper
    @Test
    public void requestCameraPermChecksOnlyFromApi23() {
        final List<String> checked = new ArrayList<>();
        // Records each permission name passed to checkSelfPermission while still answering with
        // the real result.
        Context recorder = new ContextWrapper(context) {
            @Override
            public int checkSelfPermission(String permission) {
                checked.add(permission);
                return super.checkSelfPermission(permission);
            }
        };
        int sdk = Build.VERSION.SDK_INT;
        try {
            // Fakes API level 22 through reflection. The finally block restores the real level, so
            // the call below runs at it even if the assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
            PermHelper.requestCameraPerm(recorder);
            assertTrue(checked.isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // At the real level exactly one permission is checked.
        PermHelper.requestCameraPerm(recorder);
        assertEquals(1, checked.size());
        assertEquals(Manifest.permission.READ_CONTACTS, checked.get(0));
    }
}
