/*
 * Stand-in for the React Native WeChat module (a sign-in and pay service that can't be had here).
 * handleIntent hands on what WeChat's response intent carries to JavaScript, as the event
 * "WeChat_Resp" written to the log under "ReactNativeJS"; it never reports a payment by itself.
 */
package com.theweflex.react;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatModule {

    public static void handleIntent(Intent intent) {
        JSONObject resp = new JSONObject();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    resp.put(key, String.valueOf(extras.get(key)));
                } catch (JSONException e) {
                    // a null key: nothing to hand on
                }
            }
        }
        Log.i("ReactNativeJS", "WeChat_Resp " + resp);
    }
}
