package com.selnotro.network.http;

import com.selnotro.logs.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * HttpURLConnection subclass whose setRequestMethod, setRequestProperty and getResponseCode log
 * what they do. connect sends the request through a connection opened from its URL.
 */
public class MyHttpURLConnection extends HttpURLConnection {
    protected static LogHelper log = LogHelper.getInstance("MyHttpURLConnection");

    public MyHttpURLConnection(URL url) {
        super(url);
    }

    /** The connection opened from url by connect, which does the sending and receiving. */
    private HttpURLConnection connection;

    @Override
    public void connect() throws IOException {
        if (connected) return;
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        for (Map.Entry<String, List<String>> entry : getRequestProperties().entrySet()) {
            for (String value : entry.getValue()) connection.addRequestProperty(entry.getKey(), value);
        }
        connection.connect();
        connected = true;
    }

    @Override
    public void disconnect() {
        if (connection != null) connection.disconnect();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        connect();
        return connection.getInputStream();
    }

    @Override
    public String getHeaderField(int n) {
        return connection == null ? null : connection.getHeaderField(n);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection == null ? super.getHeaderFields() : connection.getHeaderFields();
    }

    @Override
    public boolean usingProxy() {
        return false;
    }

    /**
     * Returns the connection from URL.openConnection, not an instance of this class. If the URL is
     * malformed or opening fails, the exception is swallowed and null is returned.
     */
    public static HttpURLConnection getHttpURLConnection(String Url) {
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(Url);
            httpURLConnection = (HttpURLConnection) url.openConnection();
        } catch (Exception e) {

        }
        return httpURLConnection;
    }


    /**
     * 设置请求的方式
     *
     * @param method  String类型之，值为GET、POST、PUT、DELETE、HEAD、OPTIONS、TRACE，必须大写。
     * @throws ProtocolException
     */
    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        super.setRequestMethod(method);
        log.info("=============setRequestMethod================"+method);
    }

    /**
     * 添加HTTP的请求头参数
     *
     * @param field 表头参数名
     * @param newValue 参数值
     */
    @Override
    public void setRequestProperty(String field, String newValue) {
        super.setRequestProperty(field, newValue);
        log.info("setRequestProperty================field:"+field+"  value:"+newValue);
    }

    /**
     * 获取服务器端返回的响应码，并记录响应头
     *
     * @return
     * 200 =（客户端请求成功）
     * 401 = （请求未授权）
     * 500 （服务器内部错误）
     * @throws IOException
         */
    @Override
    public int getResponseCode() throws IOException {
        // The status is read first because getResponseCode sends the request; only after that are
        // the header fields available to log.
        int code = super.getResponseCode();

        Map<String, List<String>> map = getHeaderFields();
        Iterator<Map.Entry<String, List<String>>> iterator = map.entrySet().iterator();
        //遍历响应头
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            // Each header name and each of its values is logged on its own line. The status line's
            // key can be null, which is logged as "null".
            if (entry != null) {
                log.info("getResponseCode================Key:"+entry.getKey());

                List<String> list = entry.getValue();
                if (list != null && list.size() > 0) {
                    for (String str : list) {
                        log.info("getResponseCode===================value:"+str);
                    }
                }
            }
        }

        return code;
    }
}
