/*
 * Four request kinds, each pairing a numeric id from 0 to 3 with a lowercase copy of its constant
 * name.
 */
package com.selnotro.network.common;

/**
 * 要发送的网络请求方式
 */
public enum NetRequestType {

    REQUEST_JSONGET(0,"request_jsonget"),
    REQUEST_FILEGET(1,"request_fileget"),
    REQUEST_VALUEPOST(2,"request_valuepost"),
    REQUEST_FORMPOST(3,"request_formpost");

    public int requestID = 0;
    public String requestName = "";
    NetRequestType(int id,String name){
        this.requestID = id;
        this.requestName = name;
    }
}
