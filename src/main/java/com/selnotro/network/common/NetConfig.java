/*
 * Shared settings for building HTTP requests: timeout, charset, content types, user agent, and the
 * delimiters and boundary for multipart forms. BOUNDARY is generated once, by getBound, when the
 * class loads.
 */
package com.selnotro.network.common;

import java.util.Random;

public class NetConfig {
    /**
     * Unlike the other settings, this one is not final, so it can be reassigned at runtime.
     */
    public static int TIMEOUT =  30000;//连接超时
    public static final String CHARSET = "utf-8";//设置编码
    public static final String METHOD = "method";
    public static final String LINEND = "\r\n";
    public static final String PREFIX = "--";
    public static final String CONTENTTYPE_MAP = "application/x-www-form-urlencoded";
    public static final String CONTENTTYPE_FROM = "multipart/form-data";
    public static final String CONTENTTYPE_JSON = "application/json;charset=utf-8";
    public static final String CONTENTTYPE_XML = "text/xml; charset=utf-8";
    public static final String UA = "Mozilla/4.0 (compatible; MSIE 5.0; Windows XP; DigExt)";

    public static String BOUNDARY = getBound();

    /**
     * 随机BOUNDARY数字+字母
     */
    public static String getBound() {
        String BOUNDARY = "---------------------------";
        // Holds the 36 symbols "0" to "9" followed by "a" to "z", so random.nextInt(36) can pick
        // any of them.
        String[] strs = new String[36];
        int index = 0;
        for(int i = 0; i < 10; i++){
            strs[index++] = i+"";
        }
        for(char i = 'a'; i < 'a'+26; i++){
            strs[index++] = i+"";
        }
        Random random = new Random();
        // Here index is only a counter: 3 up to 17 gives 15 passes, so 15 random symbols follow
        // the dash prefix.
        for(index = 3; index < 18; index++){
            BOUNDARY +=strs[random.nextInt(36)];
        }
        return BOUNDARY;
    }
}
