/*
 * Samples CPU usage on a background thread and passes each reading to a listener. startObserver
 * stores the listener and starts the loop. The loop runs while a volatile flag stays true, and
 * shutdownObserver clears it so the thread exits after its current sample. When a package name is
 * given, its pid is resolved once at registration and per-process usage is read; otherwise
 * device-wide usage is read. Readings follow one another with no pause, so how often they arrive
 * depends on how long each getCpuUsage call takes.
 */
package com.selnotro.baselib.observer;

import android.content.Context;

import com.selnotro.baselib.util.AppHelper;
import com.selnotro.baselib.util.DeviceHelper;
import com.selnotro.baselib.util.StringHelper;
import com.selnotro.logs.LogHelper;

public class CPUObserver {
    protected LogHelper log =LogHelper.getInstance(CPUObserver.class.getSimpleName());
    private Context mContext;
    private CPUStateListener mCpuStateListener;
    private String packageName = "";
    private String pid = "";
    /**
     * Volatile because it is written on the caller's thread and read by the polling thread.
     */
    private volatile boolean observerStatus = false;

    public CPUObserver(Context context, String packageName) {
        this.mContext = context;
        this.packageName = packageName;
        this.observerStatus = false;
    }

    // 开始监控
    public void startObserver(CPUStateListener listener) {
        this.mCpuStateListener = listener;
        registerListener();
    }

    // 停止监控
    public void shutdownObserver() {
        this.observerStatus = false;

    }

    // 注册监听
    public void registerListener() {
        // Each call starts another thread; all running threads stop together when the flag is
        // cleared.
        observerStatus = true;
        if (StringHelper.isNotEmpty(packageName)) {
            pid = AppHelper.getPIDByPackageName(packageName);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (observerStatus) {
                    int data = 0;
                    if (StringHelper.isNotEmpty(pid)) {
                        data = DeviceHelper.getCpuUsage(pid);
                    } else {
                        data = DeviceHelper.getCpuUsage();
                    }
                    if (mCpuStateListener != null) {
                        // Runs on the polling thread, not the UI thread, so listeners must post UI
                        // updates themselves.
                        mCpuStateListener.onCpuChange(packageName, data);
                    }
                }
            }
        }).start();
    }

    public interface CPUStateListener {
        void onCpuChange(String packageName, int rate);
    }

}
