/*
 * Stand-in for React Native's WritableMap: a map handed to JavaScript.
 */
package com.facebook.react.bridge;

public interface WritableMap {

    /**
     * Only putString is declared; React Native's WritableMap also has putInt, putDouble,
     * putBoolean, putNull, putMap and putArray.
     */
    void putString(String key, String value);
}
