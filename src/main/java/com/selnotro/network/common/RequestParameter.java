/*
 * Holds one key and value for a request; the fields are public and mutable, and the getters simply
 * return them.
 */
package com.selnotro.network.common;

/**
 * 一个请求参数，值为 String、File 或 Bitmap
 */
public class RequestParameter implements BaseHTTPBean {
    public String key;
    public Object value;

    public RequestParameter(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
