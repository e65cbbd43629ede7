/*
 * Exercises the three observers against real or shadowed system state. Each test starts an
 * observer with a listener, sets up a condition, and collects what the listener receives in
 * collections that are safe to share between threads. It then checks that shutdownObserver stops
 * any further reports. The CPU and traffic observers report from a background thread, so their
 * tests wait on a blocking queue and join the recorded thread. The connectivity observer is driven
 * by broadcasts that run on the main looper, so its test idles that looper after each send.
 */
package com.selnotro.baselib.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.selnotro.baselib.util.AppHelper;
import com.selnotro.baselib.util.NetHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The three observers report to their listeners until shut down. */
@RunWith(RobolectricTestRunner.class)
public class ObserversTest {

    /**
     * Robolectric's application context, shared by the observers and the shadowed system services
     * below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cpuObserverReportsTheNamedProcessUntilShutDown() throws Exception {
        // Appending the test JVM's pid makes the name unique, so the lookup cannot match another
        // process left running on the host.
        String name = "com.example.cpu" + ProcessHandle.current().pid();
        // exec -a replaces bash with sleep while setting argv[0] to the name, so the child's
        // command line carries it; sleep 30 outlasts the test.
        Process child = new ProcessBuilder("bash", "-c", "exec -a " + name + " sleep 30").start();
        try {
            // wait until bash has exec'd, so /proc/<pid>/cmdline starts with the name
            long deadline = System.currentTimeMillis() + 5000;
            // Polls every 20 ms, for up to 5 s, until the lookup by name returns the child's own
            // pid.
            while (!String.valueOf(child.pid()).equals(AppHelper.getPIDByPackageName(name))) {
                assertTrue("child never showed up in /proc", System.currentTimeMillis() < deadline);
                Thread.sleep(20);
            }
            final BlockingQueue<Integer> rates = new LinkedBlockingQueue<>();
            // Records the thread each report arrives on, so the test can later check that the
            // observer's loop has ended.
            final List<Thread> loop = new CopyOnWriteArrayList<>();
            final List<String> names = new CopyOnWriteArrayList<>();
            final CPUObserver observer = new CPUObserver(context, name);
            observer.startObserver((packageName, rate) -> {
                names.add(packageName);
                loop.add(Thread.currentThread());
                rates.add(rate);
                // A negative rate is the last reading wanted; shutting down from inside the
                // callback stops the loop that called it.
                if (rate < 0) {
                    observer.shutdownObserver();
                }
            });
            Integer first = rates.poll(10, TimeUnit.SECONDS);
            assertNotNull(first);
            // The first reading, taken while the child sleeps, must be a percentage from 0 to 100.
            assertTrue("rate " + first, first >= 0 && first <= 100);

            // once the watched process is gone its /proc/<pid>/stat cannot be read: a negative code
            child.destroy();
            child.waitFor();
            long end = System.currentTimeMillis() + 10000;
            Integer next;
            do {
                // Each poll waits only for what is left of the shared 10 s deadline, skipping any
                // non-negative readings still queued.
                next = rates.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
                assertNotNull("no negative reading after the process ended", next);
            } while (next >= 0);
            // The thread that delivered the first reading must end within 5 s of the shutdown, and
            // the empty queue shows no reading came after the negative one.
            loop.get(0).join(5000);
            assertFalse(loop.get(0).isAlive());
            assertTrue(rates.isEmpty());
            assertEquals(name, names.get(names.size() - 1));
        } finally {
            // Kills the child even when an assertion fails, so no sleep process outlives the test.
            child.destroyForcibly();
        }
    }

    @Test
    public void netRateObserverReportsTheInstalledPackageUntilShutDown() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.traffic";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = 10123;
        // Registers a package with uid 10123 in the shadow package manager, so the observer can
        // find the name it is given.
        shadowOf(context.getPackageManager()).installPackage(info);

        final BlockingQueue<Integer> rates = new LinkedBlockingQueue<>();
        final List<Thread> loop = new CopyOnWriteArrayList<>();
        final List<String> names = new CopyOnWriteArrayList<>();
        final NetRateObserver observer = new NetRateObserver(context, "com.example.traffic");
        observer.startObserver((packageName, rate) -> {
            names.add(packageName);
            loop.add(Thread.currentThread());
            rates.add(rate);
            // Shutting down on the first report means exactly one reading is expected, as the
            // names check confirms.
            observer.shutdownObserver();
        });
        // /proc/uid_stat does not exist on the host, so no traffic is counted
        assertEquals(Integer.valueOf(0), rates.poll(10, TimeUnit.SECONDS));
        loop.get(0).join(5000);
        assertFalse(loop.get(0).isAlive());
        assertEquals(List.of("com.example.traffic"), names);
    }

    @Test
    public void netWorkObserverReportsConnectivityBroadcastsUntilShutDown() {
        // Receivers run during the looper idle on the test's own thread, so a plain ArrayList is
        // enough here.
        final List<Integer> events = new ArrayList<>(); // net type, or 0 for "off"
        NetWorkObserver observer = new NetWorkObserver(context);
        observer.startObserver(new NetWorkObserver.NetStateListener() {
            @Override
            public void onNetWorkOpen(int type) {
                events.add(type);
            }

            @Override
            public void onNetWorkOff() {
                events.add(0);
            }
        });
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        sendConnectivityChange();
        shadowOf(cm).setActiveNetworkInfo(null);
        sendConnectivityChange();
        // The third broadcast, sent after shutdown, must add nothing: the expected list holds only
        // the Wi-Fi event and the off event.
        observer.shutdownObserver();
        sendConnectivityChange();

        assertEquals(List.of(NetHelper.WIFI, 0), events);
    }

    /**
     * Idling the main looper delivers the broadcast to registered receivers before this returns,
     * so events can be checked right after.
     */
    private void sendConnectivityChange() {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
