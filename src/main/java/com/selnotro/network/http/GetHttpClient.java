/*
 * Performs a blocking HTTP GET through an Apache HttpClient HttpGet and returns either the
 * response body as a String or an ErrorBean serialized to JSON. The URL comes from getCallUrl, the
 * client from getDefaultClient and the request from getDefautHttpGet. Status 200 or 206 is
 * success. Any other status, or any caught exception, becomes an ErrorBean holding only errorCode
 * and errorName.
 */
package com.selnotro.network.http;

import com.selnotro.baselib.util.JsonHelper;
import com.selnotro.network.common.ErrorBean;
import com.selnotro.network.common.ErrorCode;
import com.selnotro.network.common.RequestParameter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.util.EntityUtils;

/**
 * Get协议请求
 */
public class GetHttpClient extends BaseHttp {


    /**
     * Unlike GetHttp.jsonGet, this sets no exceptionDesc, calls no getCookies and has no finally
     * block, so the error JSON carries only a code and a name. For example, a 503 reply gives
     * errorCode 503.
     */
    public static String jsonGet(String url, ArrayList<RequestParameter> params) {

        ErrorBean mErrorBean = new ErrorBean();
        try {
            String request = getCallUrl(url, params);
            log.info("==========GetHttpClient===============");
            HttpGet httpGet = getDefautHttpGet(request);
            // execute blocks until the status line and headers arrive. Connection and socket
            // failures surface as the exceptions caught below.
            HttpResponse mHttpResponse = getDefaultClient().execute(httpGet);
            int responseCode = mHttpResponse.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_PARTIAL_CONTENT) {

                HttpEntity httpEntity = mHttpResponse.getEntity();
                // EntityUtils.toString reads the entity to its end. It decodes with UTF-8 only
                // when the response declares no charset of its own.
                return EntityUtils.toString(httpEntity, "utf-8");

            } else {
                // Consuming the entity releases the pooled connection for the next request.
                if (mHttpResponse.getEntity() != null) mHttpResponse.getEntity().consumeContent();
                // errorCode here is the HTTP status itself rather than an ErrorCode constant.
                mErrorBean.errorCode = responseCode;
                mErrorBean.errorName = "getResponseCode网络请求获取响应状态[HttpStatus]";
            }

        } catch (KeyManagementException e) {
            // Each catch maps one exception type to an ErrorCode constant and its name.
            // IOException must stay last, since the more specific IOException subclasses before it
            // would otherwise be unreachable and fail to compile.
            mErrorBean.errorCode = ErrorCode.ERROR_KEYMANAGEMENTEXCEPTION;
            mErrorBean.errorName = "KeyManagementException";
        }  catch (UnrecoverableKeyException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_UNRECOVERABLEKEYEXCEPTION;
            mErrorBean.errorName = "UnrecoverableKeyException";
        }  catch (ProtocolException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_PROTOCOLEXCEPTION;
            mErrorBean.errorName = "ProtocolException";
        }  catch (MalformedURLException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_MALFORMEDURLEXCEPTION;
            mErrorBean.errorName = "MalformedURLException";
        }  catch (NoSuchAlgorithmException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_NOSUCHALGORITHMEXCEPTION;
            mErrorBean.errorName = "NoSuchAlgorithmException";
        }  catch (KeyStoreException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_KEYSTOREEXCEPTION;
            mErrorBean.errorName = "KeyStoreException";
        }  catch (FileNotFoundException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_FILENOTFOUNDEXCEPTION;
            mErrorBean.errorName = "FileNotFoundException";
        } catch (IllegalArgumentException e) {
            // Only this branch prints a stack trace; every other catch drops the exception after
            // recording its code.
            e.printStackTrace();
            mErrorBean.errorCode = ErrorCode.ERROR_ILLEGALARGUMENTEXCEPTION;
            mErrorBean.errorName = "IllegalArgumentException";
        }  catch (SocketTimeoutException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_SOCKETTIMEOUTEXCEPTION;
            mErrorBean.errorName = "SocketTimeoutException";
        }  catch (ConnectTimeoutException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_CONNECTTIMEOUTEXCEPTION;
            mErrorBean.errorName = "ConnectTimeoutException";
        }  catch (UnsupportedEncodingException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_UNSUPPORTEDENCODINGEXCEPTION;
            mErrorBean.errorName = "UnsupportedEncodingException";
        }  catch(HttpHostConnectException e){
            mErrorBean.errorCode = ErrorCode.ERROR_HTTPHOSTCONNECTEXCEPTION;
            mErrorBean.errorName = "HttpHostConnectException";
        }  catch (ClientProtocolException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_CLIENTPROTOCOLEXCEPTION;
            mErrorBean.errorName = "ClientProtocolException";
        }  catch (IOException e) {
            mErrorBean.errorCode = ErrorCode.ERROR_IOEXCEPTION;
            mErrorBean.errorName = "IOException";
        }

        // Reached only when no body was returned, after a non-success status or a caught
        // exception.
        return JsonHelper.parserObject2Json(mErrorBean);
    }

}
