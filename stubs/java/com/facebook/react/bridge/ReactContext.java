/*
 * Stand-in for React Native's ReactContext. JavaScript isn't there: a call on a JavaScript module
 * is written to the log under "ReactNativeJS" (RN's JS console), e.g. "PoiResult {...}" for an
 * emitted event.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Proxy;

public class ReactContext extends ContextWrapper {

    public ReactContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] { jsInterface },
                (proxy, method, args) -> {
                    StringBuilder line = new StringBuilder();
                    for (Object arg : args) {
                        line.append(line.length() > 0 ? " " : "").append(arg);
                    }
                    Log.i("ReactNativeJS", line.toString());
                    return null;
                }));
    }
}
