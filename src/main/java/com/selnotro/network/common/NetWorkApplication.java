/*
 * Process-wide static holder for the library's base server URL, Android Context and request
 * headers. Each init method stores the reference it is given without any check, and the getters
 * return that reference. Context and headers stay null until their init method is called.
 */
package com.selnotro.network.common;

import android.content.Context;

import java.util.HashMap;

public class NetWorkApplication {
    private static String webPath = "http://server.example";
    private static Context mContext;
    private static HashMap<String,String> header;

    public static String getWebPath(){
        return webPath;
    }

    public static HashMap<String, String> getHeader() {
        return  header;
    }
    /**
     * 初始化网络请求库
     * @param context
     */
    public static void initNetWork(Context context){
        mContext = context;
    }

    public static  void initRequestHeader(HashMap<String,String> headerStr){
        header = headerStr;
    }


    public static void initBaseServer(String basePath){
        webPath = basePath;
    }

    public static Context getContext(){
        return  mContext;
    }


    /**
     * 日志
     * @param o
     * @return
     */
    public static String getLogName(Object o){
        // A null argument returns an empty string instead of a name.
        if(o!=null) {
            return "lib_network:" + o.getClass().getSimpleName();
        }
        return "";
    }

}
