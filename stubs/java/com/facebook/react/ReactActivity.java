/*
 * Stand-in for React Native's ReactActivity (host framework; its native runtime can't load on a
 * JVM). A plain Activity that names the JavaScript component it would run in the log under
 * "ReactNativeJS".
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public abstract class ReactActivity extends Activity {

    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ReactNativeJS", "Running \"" + getMainComponentName() + "\"");
    }
}
