/*
 * Stand-in for React Native's Arguments: creates maps for JavaScript; a map prints as JSON.
 */
package com.facebook.react.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class Arguments {

    public static WritableMap createMap() {
        final JSONObject map = new JSONObject();
        return new WritableMap() {
            @Override
            public void putString(String key, String value) {
                try {
                    // A null value removes the key here, as JSONObject does; React Native's map
                    // keeps the key with a null value.
                    map.put(key, value);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }

            @Override
            public String toString() {
                return map.toString();
            }
        };
    }
}
