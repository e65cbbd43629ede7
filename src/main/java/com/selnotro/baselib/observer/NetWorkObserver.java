/*
 * Reports connectivity changes by registering a BroadcastReceiver for
 * ConnectivityManager.CONNECTIVITY_ACTION. On each broadcast the current type from
 * NetHelper.getNetType is mapped to onNetWorkOff when it equals NetHelper.NONE, and to
 * onNetWorkOpen with that type otherwise. startObserver must come before shutdownObserver, and the
 * registered flag pairs each unregistration with a prior registration.
 */
package com.selnotro.baselib.observer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.selnotro.baselib.util.NetHelper;
import com.selnotro.logs.LogHelper;

public class NetWorkObserver {
    protected LogHelper log =LogHelper.getInstance(NetWorkObserver.class.getSimpleName());
    private Context mContext;
    private NetStateListener mNetStateListener;
    private NetWorkStatusReceiver mNetReceiver;
    /**
     * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean registered = false;
    public NetWorkObserver(Context context) {
        this.mContext = context;
        this.mNetReceiver = new NetWorkStatusReceiver();
    }

    // 开始监控
    public void startObserver(NetStateListener listener) {
        // Set before registering because the receiver dereferences the listener on every
        // broadcast.
        this.mNetStateListener = listener;
        registerListener();
    }

    // 停止监控

    public void shutdownObserver() {
        // Does nothing unless startObserver has registered the receiver.
        unregisterListener();
    }

    @SuppressLint("NewApi")
    private void getNetState() {
        if (mContext == null && mNetStateListener != null) {
            return;
        }
        final int netType = NetHelper.getNetType(mContext);
        if (netType == NetHelper.NONE) {
            mNetStateListener.onNetWorkOff();
        } else {
            mNetStateListener.onNetWorkOpen(netType);
        }
    }

    // 注册监听
    private void registerListener() {
        if (mContext != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered without a handler, so onReceive runs on the main thread.
            mContext.registerReceiver(mNetReceiver, filter);
            registered = true;
        }
    }

    // 取消监听
    private void unregisterListener() {
        if (mContext != null && mNetReceiver != null && registered) {
            mContext.unregisterReceiver(mNetReceiver);
            registered = false;
        }
    }

    public interface NetStateListener {
        void onNetWorkOpen(int type);

        void onNetWorkOff();
    }

    /**
     * Inner class so it can reach the outer context and listener.
     */
    private class NetWorkStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Queries through the observer's own context rather than the broadcast's context or
            // intent extras, so it reports the state at receipt time.
            int netType = NetHelper.getNetType(mContext);
            if (netType == NetHelper.NONE) {
                mNetStateListener.onNetWorkOff();
            } else {
                mNetStateListener.onNetWorkOpen(netType);
            }
        }
    }
}
