/*
 * Exposes location features to JavaScript as the native module "LocationMoudle". Both React
 * methods forward to the live MainActivity through getInstance and do nothing while none exists. A
 * broadcast receiver is registered in the constructor to pick up the search results MainActivity
 * broadcasts. Results under MESSAGE_RECEIVED_ACTION are emitted to JavaScript as a "PoiResult"
 * device event, with the JSON string under "poiResult". Location results do not pass through here,
 * because MainActivity answers them directly through the callback.
 */
package com.melrolio.b2b2c.reactNative;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RJavaModule extends ReactContextBaseJavaModule {

    public static final String MESSAGE_RECEIVED_ACTION = "MESSAGE_RECEIVED_ACTION";
    public static final String MESSAGE_GEELOCATION_ACTION = "MESSAGE_GEELOCATION_ACTION";

    private  ReactContext reactContext;

    public RJavaModule(ReactApplicationContext reactContext) {

        super(reactContext);
        this.reactContext = reactContext;
        registerMessageReceiver();
    }

    public void registerMessageReceiver() {

        MessageReceiver mMessageReceiver = new MessageReceiver();

        IntentFilter filter = new IntentFilter();

        filter.setPriority(1000);

        filter.addAction(MESSAGE_RECEIVED_ACTION);

        filter.addAction(MESSAGE_GEELOCATION_ACTION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so it accepts broadcasts
            // from this app only.
            getReactApplicationContext().registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getReactApplicationContext().registerReceiver(mMessageReceiver, filter);
        }

    }

    public class MessageReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (MESSAGE_RECEIVED_ACTION.equals(action)) {

                String locInfo = intent.getStringExtra(MESSAGE_RECEIVED_ACTION);

                // Null or empty strings are dropped without emitting an event.
                if (!TextUtils.isEmpty(locInfo)) {

                    sendMsg(1, locInfo);
                }

            } else if (MESSAGE_GEELOCATION_ACTION.equals(action)) {

                // The geolocation flag travels under its own key, not under the action name.
                String geelocationFlag = intent.getStringExtra("KEY_GEELOCATION_FLAG");

                if (!TextUtils.isEmpty(geelocationFlag)) {

                    sendMsg(2, geelocationFlag);
                }

            }

        }

    }

    public void sendMsg(int flag, String locInfo) {

        WritableMap params = Arguments.createMap();

        // Flag 1 wraps the JSON string under "poiResult" and emits it as the PoiResult event.
        if (flag == 1) {

            params.putString("poiResult", locInfo);
            sendEventToUi(reactContext, "PoiResult", params);

        } else {

            params.putString("KEY_GEELOCATION_FLAG", locInfo);
        }
    }

    public void sendEventToUi(final ReactContext reactContext, String eventName, WritableMap params) {

        // Emits through React Native's device event emitter. JavaScript listeners subscribe by
        // eventName.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);

    }

    //定位
    @ReactMethod
    public void startGetLocation(Callback callback){
        MainActivity mActivity = MainActivity.getInstance();
        if (mActivity != null){
            // The callback is passed through unchanged. The activity answers it when a location
            // result arrives, or at once when providers are off.
            mActivity.startLocation(callback);
        }

    }
    //搜索定位
    @ReactMethod
    public void getPoiData(String text, String city){
        MainActivity mActivity = MainActivity.getInstance();
        if (mActivity != null){
            // Search results come back later as a PoiResult event, not as a return value or
            // callback.
            mActivity.searchPoi( text,city);
        }
    }
    @Override
    public String getName() {
        // JavaScript looks the module up under this exact name.
        return "LocationMoudle";
    }

}
