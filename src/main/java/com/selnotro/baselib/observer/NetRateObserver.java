/*
 * Polls the network rate for one app's uid on a background thread and reports each value with the
 * package name. The uid is resolved once in the constructor. startObserver sets the listener and
 * starts a loop that runs until shutdownObserver clears the volatile flag. Readings have no pause
 * between them.
 */
package com.selnotro.baselib.observer;

import android.content.Context;

import com.selnotro.baselib.util.AppHelper;
import com.selnotro.baselib.util.NetHelper;
import com.selnotro.baselib.util.StringHelper;
import com.selnotro.logs.LogHelper;

public class NetRateObserver {
    protected LogHelper log =LogHelper.getInstance(NetRateObserver.class.getSimpleName());
    private Context mContext;
    private NetStateListener mNetStateListener;
    private String packageName = "";
    private String uid = "";
    private volatile boolean observerStatus = false;


    public NetRateObserver(Context context, String packageName) {
        this.mContext = context;
        this.packageName = packageName;
        // Resolved only here, so the observer keeps using this uid for its whole life.
        uid = AppHelper.getUIDByPackageName(mContext, packageName);
        this.observerStatus = false;
    }

    // 开始监控
    public void startObserver(NetStateListener listener) {
        this.mNetStateListener = listener;
        registerListener();
    }

    // 停止监控
    public void shutdownObserver() {
        this.observerStatus = false;

    }

    // 注册监听
    public void registerListener() {
        observerStatus = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (observerStatus) {
                    // With an empty uid the loop keeps running but never reports, until
                    // shutdownObserver is called.
                    if (StringHelper.isNotEmpty(uid)) {
                        int data = NetHelper.getNetworkRate(uid);
                        if (mNetStateListener != null) {
                            // Called on the worker thread, not the UI thread.
                            mNetStateListener.onNetChange(packageName, data);
                        }
                    }
                }
            }
        }).start();
    }


    public interface NetStateListener {
        void onNetChange(String packageName, int rate);
    }
}
