/*
 * Performs blocking HTTP GET requests and turns every outcome into a single String: the response
 * body on success, or an ErrorBean serialized to JSON on failure. The two jsonGet overloads differ
 * in two ways: how query parameters reach getCallUrl, and that the String variant logs the body.
 * Both accept status 200 or 206 as success, pass the connection to getCookies, and then read the
 * body as UTF-8. fileGet hands the connection to inputStreamToFile and reports caught failures
 * through onFailed. Each method disconnects any connection it opened in a finally block.
 */
package com.selnotro.network.http;

import com.selnotro.baselib.util.JsonHelper;
import com.selnotro.baselib.util.ThreadHelper;
import com.selnotro.network.common.AsyncProgressCallBack;
import com.selnotro.network.common.ErrorBean;
import com.selnotro.network.common.ErrorCode;
import com.selnotro.network.common.NetRequestType;
import com.selnotro.network.common.RequestParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Get协议请求
 */
public class GetHttp extends BaseHttp {


    /**
     * Returns either the UTF-8 response body or an ErrorBean serialized to JSON, both as String,
     * so callers must inspect the content to tell success from failure. For example, a 404 reply
     * yields the bean with errorCode 404. A SocketTimeoutException yields errorCode
     * ErrorCode.ERROR_SOCKETTIMEOUTEXCEPTION.
     */
    public static String jsonGet(String url, ArrayList<RequestParameter> params) {

        HttpURLConnection httpURLConnection = null;
        // At most one branch below fills this bean: the else branch or a single catch. It is
        // serialized only when no body was returned.
        ErrorBean mErrorBean = new ErrorBean();
        String result = null;
        try {
            // The URL actually requested is the one built by getCallUrl from url and params. If
            // creating the connection fails, httpURLConnection stays null, which the finally block
            // checks before disconnecting.
            httpURLConnection = getDefaultHttpClient(getCallUrl(url, params), NetRequestType.REQUEST_JSONGET);
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();

            // Only 200 and 206 count as success. Any other status the connection reports, such as
            // 204 or 404, falls to the else branch.
            if (responseCode == HttpStatus.SC_OK
                    || responseCode == HttpStatus.SC_PARTIAL_CONTENT) {

                //获取cookieManager
                getCookies(httpURLConnection);

                // The body is read fully into a String before returning. So the disconnect in
                // finally, which still runs after this return, does not cut off the result.
                result = inputStreamToString(httpURLConnection.getInputStream(), "utf-8");
                return result;

            } else {
                // errorCode here holds the raw HTTP status, not an ErrorCode constant, so callers
                // see both kinds of values in the same field. exceptionDesc repeats the fixed name
                // because there is no exception to describe.
                mErrorBean.errorCode = responseCode;
                mErrorBean.errorName = "getResponseCode网络请求获取响应状态[HttpStatus]";
                mErrorBean.exceptionDesc = mErrorBean.errorName;
            }

        } catch (KeyManagementException e) {
            // This catch and each one below record an ErrorCode constant, the exception's simple
            // name and ThreadHelper.getFunctionName(e) as the description. Exceptions not listed,
            // such as a NullPointerException, propagate after the finally block disconnects.
            mErrorBean.errorCode = ErrorCode.ERROR_KEYMANAGEMENTEXCEPTION;
            mErrorBean.errorName = "KeyManagementException";
            mErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (UnrecoverableKeyException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_UNRECOVERABLEKEYEXCEPTION;
            mErrorBean.errorName = "UnrecoverableKeyException";
            mErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (ProtocolException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_PROTOCOLEXCEPTION;
            mErrorBean.errorName = "ProtocolException";
            mErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (MalformedURLException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_MALFORMEDURLEXCEPTION;
            mErrorBean.errorName = "MalformedURLException";
            mErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (NoSuchAlgorithmException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_NOSUCHALGORITHMEXCEPTION;
            mErrorBean.errorName = "NoSuchAlgorithmException";
            mErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (KeyStoreException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_KEYSTOREEXCEPTION;
            mErrorBean.errorName = "KeyStoreException";
            mErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (FileNotFoundException e) {
            // This and every other IOException subclass in the chain must be caught before
            // IOException itself, or the compiler rejects the later catch as unreachable. The
            // security exceptions and IllegalArgumentException lie outside that hierarchy, so
            // their position does not matter.
            mErrorBean.errorCode = ErrorCode.ERROR_FILENOTFOUNDEXCEPTION;
            mErrorBean.errorName = "FileNotFoundException";
            mErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (IllegalArgumentException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_ILLEGALARGUMENTEXCEPTION;
            mErrorBean.errorName = "IllegalArgumentException";
            mErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (SocketTimeoutException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_SOCKETTIMEOUTEXCEPTION;
            mErrorBean.errorName = "SocketTimeoutException";
            mErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (ConnectTimeoutException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_CONNECTTIMEOUTEXCEPTION;
            mErrorBean.errorName = "ConnectTimeoutException";
            mErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (UnsupportedEncodingException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_UNSUPPORTEDENCODINGEXCEPTION;
            mErrorBean.errorName = "UnsupportedEncodingException";
            mErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (HttpHostConnectException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_HTTPHOSTCONNECTEXCEPTION;
            mErrorBean.errorName = "HttpHostConnectException";
            mErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (ClientProtocolException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_CLIENTPROTOCOLEXCEPTION;
            mErrorBean.errorName = "ClientProtocolException";
            mErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (IOException e) {
            // Must stay the last I/O catch. It receives any remaining I/O failure from connect,
            // the status read, getCookies or the body read.
            mErrorBean.errorCode = ErrorCode.ERROR_IOEXCEPTION;
            mErrorBean.errorName = "IOException";
            mErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } finally {
            // 关闭连接
            if (httpURLConnection != null) {
                // Runs on success, on a handled failure and on an escaping runtime exception
                // alike, so the connection is released however the method exits.
                httpURLConnection.disconnect();
            }
        }

        // Reached only when no body was returned, either after a non-success status or after one
        // of the caught exceptions.
        return JsonHelper.parserObject2Json(mErrorBean);

    }

    /**
     * Same flow as the list-based overload, except that params is an already formed String given
     * to getCallUrl. The successful body is also written to the info log before returning.
     */
    public static String jsonGet(String url, String params) {
        HttpURLConnection httpURLConnection = null;
        ErrorBean myErrorBean = new ErrorBean();
        String result = null;
        try {
            httpURLConnection = getDefaultHttpClient(getCallUrl(url, params), NetRequestType.REQUEST_JSONGET);
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == HttpStatus.SC_OK
                    || responseCode == HttpStatus.SC_PARTIAL_CONTENT) {

                //获取cookieManager
                getCookies(httpURLConnection);

                result = inputStreamToString(httpURLConnection.getInputStream(), "utf-8");

                // Logs the entire body at info level, so every successful response appears in full
                // in the log.
                log.info("========响应结果:" + result);
                return result;
            } else {
                // As in the list-based overload, errorCode takes the HTTP status itself, e.g. 500,
                // rather than an ErrorCode constant.
                myErrorBean.errorCode = responseCode;
                myErrorBean.errorName = "getResponseCode网络请求获取响应状态[HttpStatus]";
                myErrorBean.exceptionDesc = myErrorBean.errorName;
            }

        } catch (KeyManagementException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_KEYMANAGEMENTEXCEPTION;
            myErrorBean.errorName = "KeyManagementException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (UnrecoverableKeyException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_UNRECOVERABLEKEYEXCEPTION;
            myErrorBean.errorName = "UnrecoverableKeyException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (ProtocolException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_PROTOCOLEXCEPTION;
            myErrorBean.errorName = "ProtocolException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (MalformedURLException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_MALFORMEDURLEXCEPTION;
            myErrorBean.errorName = "MalformedURLException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (NoSuchAlgorithmException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_NOSUCHALGORITHMEXCEPTION;
            myErrorBean.errorName = "NoSuchAlgorithmException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (KeyStoreException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_KEYSTOREEXCEPTION;
            myErrorBean.errorName = "KeyStoreException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (FileNotFoundException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_FILENOTFOUNDEXCEPTION;
            myErrorBean.errorName = "FileNotFoundException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (IllegalArgumentException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_ILLEGALARGUMENTEXCEPTION;
            myErrorBean.errorName = "IllegalArgumentException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (SocketTimeoutException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_SOCKETTIMEOUTEXCEPTION;
            myErrorBean.errorName = "SocketTimeoutException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (ConnectTimeoutException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_CONNECTTIMEOUTEXCEPTION;
            myErrorBean.errorName = "ConnectTimeoutException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (UnsupportedEncodingException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_UNSUPPORTEDENCODINGEXCEPTION;
            myErrorBean.errorName = "UnsupportedEncodingException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (HttpHostConnectException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_HTTPHOSTCONNECTEXCEPTION;
            myErrorBean.errorName = "HttpHostConnectException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (ClientProtocolException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_CLIENTPROTOCOLEXCEPTION;
            myErrorBean.errorName = "ClientProtocolException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (IOException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_IOEXCEPTION;
            myErrorBean.errorName = "IOException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } finally {
            // 关闭连接
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        // Reached only on a non-success status or a caught exception. The failure is returned as
        // JSON through the same String result as a normal body.
        return JsonHelper.parserObject2Json(myErrorBean);
    }


    /**
     * Downloads url into saveFile through inputStreamToFile, passing taskid, callBack and an empty
     * string argument, and returns whatever String that call produces. Unlike jsonGet, this method
     * neither calls connect nor checks the response status itself.
     */
    public static String fileGet(int taskid, String url, File saveFile, AsyncProgressCallBack callBack) {
        HttpURLConnection httpURLConnection = null;
        ErrorBean myErrorBean = new ErrorBean();
        String result = null;
        try {
            // Built with REQUEST_FILEGET rather than REQUEST_JSONGET, and from url directly
            // without getCallUrl, so no query parameters are appended here.
            httpURLConnection = getDefaultHttpClient(url, NetRequestType.REQUEST_FILEGET);
            result = inputStreamToFile(taskid, httpURLConnection, "", saveFile, callBack);
            // On this path onFailed is not called; the finally block still disconnects after
            // inputStreamToFile has returned.
            return result;
        } catch (KeyManagementException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_KEYMANAGEMENTEXCEPTION;
            myErrorBean.errorName = "KeyManagementException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (UnrecoverableKeyException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_UNRECOVERABLEKEYEXCEPTION;
            myErrorBean.errorName = "UnrecoverableKeyException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (ProtocolException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_PROTOCOLEXCEPTION;
            myErrorBean.errorName = "ProtocolException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (MalformedURLException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_MALFORMEDURLEXCEPTION;
            myErrorBean.errorName = "MalformedURLException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (NoSuchAlgorithmException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_NOSUCHALGORITHMEXCEPTION;
            myErrorBean.errorName = "NoSuchAlgorithmException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (KeyStoreException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_KEYSTOREEXCEPTION;
            myErrorBean.errorName = "KeyStoreException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (FileNotFoundException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_FILENOTFOUNDEXCEPTION;
            myErrorBean.errorName = "FileNotFoundException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (IllegalArgumentException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_ILLEGALARGUMENTEXCEPTION;
            myErrorBean.errorName = "IllegalArgumentException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (SocketTimeoutException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_SOCKETTIMEOUTEXCEPTION;
            myErrorBean.errorName = "SocketTimeoutException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (ConnectTimeoutException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_CONNECTTIMEOUTEXCEPTION;
            myErrorBean.errorName = "ConnectTimeoutException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (UnsupportedEncodingException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_UNSUPPORTEDENCODINGEXCEPTION;
            myErrorBean.errorName = "UnsupportedEncodingException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (HttpHostConnectException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_HTTPHOSTCONNECTEXCEPTION;
            myErrorBean.errorName = "HttpHostConnectException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (ClientProtocolException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_CLIENTPROTOCOLEXCEPTION;
            myErrorBean.errorName = "ClientProtocolException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (IOException e) {
            myErrorBean.errorCode = ErrorCode.ERROR_IOEXCEPTION;
            myErrorBean.errorName = "IOException";
            myErrorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } finally {
            // 关闭连接
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        // Reached only after one of the caught exceptions, since the success path returned inside
        // try. onFailed therefore fires once per such failure and only when a callback was
        // supplied. A null callBack with a timeout just returns the error JSON, and uncaught
        // runtime exceptions skip onFailed entirely.
        if (callBack != null) {
            callBack.onFailed(taskid);
        }

        // The callback runs before this return, so it sees the failure before the caller receives
        // the error JSON.
        return JsonHelper.parserObject2Json(myErrorBean);
    }
}
