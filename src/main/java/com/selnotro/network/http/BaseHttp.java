/*
 * Builds and configures HTTP requests for the network layer using two stacks: a shared Apache
 * DefaultHttpClient with prebuilt HttpGet/HttpPost objects, and HttpURLConnection objects set up
 * per request type. Both stacks use the timeout from NetConfig and copy in the global headers from
 * NetWorkApplication. For https URLs, the URL helpers first reset the process-wide
 * HttpsURLConnection defaults. Other helpers build query strings, form bodies and SOAP envelopes,
 * read a response into a string, and stream a response into a file with resume support. getCookies
 * stores response cookies in the static cookies field and getDefaultHttpClient sends them again,
 * so that state is shared by every request in the process.
 */
package com.selnotro.network.http;

import android.text.TextUtils;
import android.util.Xml;

import com.selnotro.baselib.util.FileHelper;
import com.selnotro.baselib.util.JsonHelper;
import com.selnotro.baselib.util.StringHelper;
import com.selnotro.baselib.util.ThreadHelper;
import com.selnotro.logs.LogHelper;
import com.selnotro.network.common.AsyncProgressCallBack;
import com.selnotro.network.common.ErrorBean;
import com.selnotro.network.common.ErrorCode;
import com.selnotro.network.common.NetConfig;
import com.selnotro.network.common.NetRequestType;
import com.selnotro.network.common.NetWorkApplication;
import com.selnotro.network.common.RequestParameter;
import com.selnotro.network.https.MyHostnameVerifier;
import com.selnotro.network.https.SSLSocketFactoryEx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.xmlpull.v1.XmlSerializer;

/**
 * Has only static members, so callers and subclasses use it without an instance.
 */
public abstract class BaseHttp {
	protected static LogHelper log = LogHelper.getInstance(BaseHttp.class
			.getSimpleName());
	protected static HashMap<String, String> header = null;
	/************** HttpClient ********************/
	private static DefaultHttpClient httpClient = null;
	/**
	 * Holds the name=value pairs from the latest response that carried any Set-Cookie header.
	 * getCookies writes it and getDefaultHttpClient sends it as the cookie header on each new
	 * connection.
	 */
	public static String cookies = null; // 保存的cookie

	// 不重试，只记录次数
	private static HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {

		@Override
		public boolean retryRequest(IOException exception, int retryCount,
				HttpContext context) {
			// Returning false makes the first IOException final, so no request is ever resent; the
			// retry count is only logged.
			log.info("HttpGet=============retryRequest Count："
					+ retryCount);
			return false;
		}
	};

	/**
	 * Builds the client once, on first call, and returns the same instance after that; the
	 * class-level lock stops two threads from each building one. The ThreadSafeClientConnManager
	 * lets several threads run requests on this one client at the same time.
	 */
	public synchronized static DefaultHttpClient getDefaultClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			// This timeout bounds how long a request waits to get a connection from the manager's
			// pool, separate from the connect and read timeouts set below.
			ConnManagerParams.setTimeout(params, NetConfig.TIMEOUT);
			// 支持 http 和 https
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			SSLSocketFactory sslSocketFactory = SSLSocketFactory
					.getSocketFactory();
			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
			HttpConnectionParams.setConnectionTimeout(params,
					NetConfig.TIMEOUT);
			HttpConnectionParams
					.setSoTimeout(params, NetConfig.TIMEOUT);

			ClientConnectionManager manager = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			httpClient = new DefaultHttpClient(manager, params);
			// The same timeouts are written again onto the client's own parameter set, which is
			// the one its requests read.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, NetConfig.TIMEOUT);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, NetConfig.TIMEOUT);
			// false leaves Nagle's algorithm on, so small writes may be coalesced before sending.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.TCP_NODELAY, false);
			// Requests a 1 MB socket buffer (1024 * 1024 bytes).
			httpClient.getParams().setParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 1024 * 1024);
			httpClient.setHttpRequestRetryHandler(retryHandler);
		}
		return httpClient;
	}

	public static String getCallUrl(String mUrl,
			ArrayList<RequestParameter> requestList)
			throws KeyManagementException, UnrecoverableKeyException,
			NoSuchAlgorithmException, KeyStoreException,
			UnsupportedEncodingException {
		if (!TextUtils.isEmpty(mUrl) && requestList != null
				&& requestList.size() > 0) {
			String param = "";
			if (mUrl.indexOf("?") == -1)
				param = mUrl + "?";
			else
				param = mUrl + "&";
			for (RequestParameter keyValue : requestList) {
				// Null entries are skipped, but each non-null entry must have a non-null value
				// because toString is called on it. Keys are appended without encoding.
				if (keyValue != null)
					param += keyValue.getKey()
							+ "="
							+ URLEncoder.encode(keyValue.getValue().toString(),
									"utf-8") + "&";
			}
			// Removes the "&" left after the last pair. If every entry was null, this removes the
			// "?" or "&" added above instead.
			mUrl = param.substring(0, param.length() - 1);
		}
		// https 请求时设置 SSL
		if (!TextUtils.isEmpty(mUrl) && mUrl.startsWith("https")) {
			// Order matters: useSystemTrustChecks installs a default TLS factory first. That
			// factory is replaced by the SSLSocketFactoryEx context whenever that context is
			// non-null, and the hostname verifier is always replaced by MyHostnameVerifier. All
			// three settings are static and apply to every HttpsURLConnection opened afterwards.
			useSystemTrustChecks();
			SSLContext sslContext = new SSLSocketFactoryEx(null).sslContext;
			if (sslContext != null)
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
						.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		}
		log.info("HttpGet=============请求URL：" + mUrl);
		return mUrl;
	}

	public static String getCallUrl(String mUrl, String param)
			throws KeyManagementException, UnrecoverableKeyException,
			NoSuchAlgorithmException, KeyStoreException,
			UnsupportedEncodingException {
		if (StringHelper.isNotEmpty(param)) {
			String url = "";
			if (mUrl.indexOf("?") == -1)
				url = mUrl + "?";
			else
				url = mUrl + "&";
			mUrl = url + param;
		}
		// https 请求时设置 SSL
		if (!TextUtils.isEmpty(mUrl) && mUrl.startsWith("https")) {
			useSystemTrustChecks();
			SSLContext sslContext = new SSLSocketFactoryEx(null).sslContext;
			if (sslContext != null)
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
						.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		}
		return mUrl;
	}

	/**
	 * Returns an HttpGet with fixed browser-like headers, the global headers and NetConfig
	 * timeouts. It is meant to be run through the client returned by getDefaultClient.
	 */
	public static HttpGet getDefautHttpGet(String mUrl) {
		HttpGet mGet = new HttpGet(mUrl);
		mGet.addHeader("Connection", "Keep-Alive");
		mGet.addHeader(
						"Accept",
						"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		mGet.addHeader("Charset", "utf-8");
		mGet.addHeader(
						"User-Agent",
						"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
		// addHeader is used here, so a global header whose name matches a default header is sent
		// as a second value rather than replacing it.
		if (NetWorkApplication.getHeader() != null) {
			HashMap<String, String> header = NetWorkApplication.getHeader();
			Iterator<String> iterator = header.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				mGet.addHeader(key, header.get(key));
			}
		}
		mGet.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				NetConfig.TIMEOUT);
		mGet.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				NetConfig.TIMEOUT);
		// The retry handler is stored under the plain key "RETRY_HANDLER" in the request
		// parameters.
		mGet.getParams().setParameter("RETRY_HANDLER", retryHandler);
		return mGet;
	}

	/**
	 * Same as the GET builder, but the defaults use setHeader and a multipart Content-Type with
	 * NetConfig.BOUNDARY is added. The body must therefore be multipart with that boundary.
	 */
	public static HttpPost getDefautHttpPost(String mUrl) {
		HttpPost mPost = new HttpPost(mUrl);
		mPost.setHeader("Connection", "Keep-Alive");
		mPost.setHeader(
						"Accept",
						"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		mPost.setHeader("Charset", "utf-8");
		mPost.setHeader(
						"User-Agent",
						"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
		mPost.setHeader("Content-Type",
				"multipart/form-data; boundary=" + NetConfig.BOUNDARY);
		if (NetWorkApplication.getHeader() != null) {
			HashMap<String, String> header = NetWorkApplication.getHeader();
			Iterator<String> iterator = header.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// The defaults were set with setHeader, but global headers use addHeader, so a
				// matching global name such as Content-Type is added as an extra value.
				mPost.addHeader(key, header.get(key));
			}
		}
		mPost.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				NetConfig.TIMEOUT);
		mPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				NetConfig.TIMEOUT);
		mPost.getParams().setParameter("RETRY_HANDLER", retryHandler);
		return mPost;
	}

	/**
	 * Opens an HttpURLConnection and configures it by request type without connecting. Until the
	 * caller connects, request properties can still be changed; inputStreamToFile relies on this
	 * to add a Range header. The two GET types are configured the same way.
	 */
	public static HttpURLConnection getDefaultHttpClient(String mUrl,
			NetRequestType type) throws ProtocolException,
			MalformedURLException, IOException, KeyManagementException,
			UnrecoverableKeyException, NoSuchAlgorithmException,
			KeyStoreException {
		URL url = null;
		// The decoded form is used only in the log line; the connection is opened with the URL
		// exactly as passed in.
		String decodedUrl = URLDecoder.decode(mUrl, "utf-8");
		log.info("=============请求URL：" + decodedUrl);
		// https 请求时设置 SSL
		if (mUrl.startsWith("https")) {
			useSystemTrustChecks();
			SSLContext sslContext = new SSLSocketFactoryEx(null).sslContext;
			if (sslContext != null)
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
						.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		}
		url = new URL(mUrl);
		HttpURLConnection urlConnection = (HttpURLConnection) url
				.openConnection();
		// A type with no case here keeps the connection's default method and timeouts and gets
		// only the common headers below. A null type throws NullPointerException from the switch.
		switch (type) {
		case REQUEST_JSONGET:
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			urlConnection.setUseCaches(true);
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlConnection.setConnectTimeout(NetConfig.TIMEOUT);
			urlConnection.setReadTimeout(NetConfig.TIMEOUT);
			break;
		case REQUEST_FILEGET:
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			urlConnection.setUseCaches(true);
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlConnection.setConnectTimeout(NetConfig.TIMEOUT);
			urlConnection.setReadTimeout(NetConfig.TIMEOUT);
			break;
		case REQUEST_VALUEPOST:
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlConnection.setConnectTimeout(NetConfig.TIMEOUT);
			urlConnection.setReadTimeout(NetConfig.TIMEOUT);
			break;
		case REQUEST_FORMPOST:
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + NetConfig.BOUNDARY);
			// Multipart uploads get four times the normal connect and read timeout. For example, a
			// TIMEOUT of 15000 ms would become 60000 ms.
			urlConnection.setConnectTimeout(NetConfig.TIMEOUT * 4);
			urlConnection.setReadTimeout(NetConfig.TIMEOUT * 4);
			break;
		}
		urlConnection.addRequestProperty("Accept", "*/*");
		urlConnection.setRequestProperty("Connection", "Keep-Alive");
		urlConnection.setRequestProperty("Charsert", "utf-8");
		urlConnection.setAllowUserInteraction(false);
		urlConnection.setRequestProperty("User-Agent",
				"Mozilla/4.0 (compatible; MSIE 5.0; Windows XP; DigExt)");
		urlConnection
				.setRequestProperty("Accept",
						"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		urlConnection.setRequestProperty("Accept-Language", "zh-CN");
		urlConnection.setInstanceFollowRedirects(true);

		// 带上cookie
		if (cookies != null)
			urlConnection.setRequestProperty("cookie", cookies);
		// Global headers are applied last with setRequestProperty, so a header with the same name,
		// including cookie, overrides the value set above.
		if (NetWorkApplication.getHeader() != null) {
			HashMap<String, String> header = NetWorkApplication.getHeader();
			Iterator<String> iterator = header.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				urlConnection.setRequestProperty(key, header.get(key));
				log.info("=============添加请求头信息：" + key + "="
						+ header.get(key));
			}
		}
		// The connection is returned unconnected, and so far only request headers have been set.
		return urlConnection;
	}

	/**
	 * 将InputStream读成字符串
	 * 
	 * @param inputStream
	 * @param charsetName
	 * @return 读取的内容，出错时为错误信息的Json
	 */
	protected static String inputStreamToString(InputStream inputStream,
			String charsetName) {
		// Reads the whole stream with the given charset and returns the text. On an encoding or
		// I/O error it returns an ErrorBean serialized to JSON instead, so callers get a String
		// either way and must tell the two apart by its content.
		ErrorBean bean = new ErrorBean();
		StringBuffer buffer = null;
		BufferedReader bufferedReader = null;
		String line = null;
		try {
			buffer = new StringBuffer();
			bufferedReader = new BufferedReader(new InputStreamReader(
					inputStream, charsetName));
			// readLine drops the line terminators, so a multi-line body comes back joined with
			// nothing between lines. For example, "a\nb" becomes "ab".
			while ((line = bufferedReader.readLine()) != null)
				buffer.append(line);
			return buffer.toString();
		} catch (UnsupportedEncodingException e) {
			bean.errorCode = ErrorCode.ERROR_UNSUPPORTEDENCODINGEXCEPTION;
			bean.errorName = "UnsupportedEncodingException";
			bean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (IOException e) {
			bean.errorCode = ErrorCode.ERROR_IOEXCEPTION;
			bean.errorName = "IOException";
			bean.exceptionDesc = ThreadHelper.getFunctionName(e);
		}
		// Reached only after one of the catch blocks has filled in the bean.
		return JsonHelper.parserObject2Json(bean);
	}

	/**
	 * 将连接返回的数据写入文件，支持断点续传
	 * 
	 * @return 结果的Json
	 */
	protected static String inputStreamToFile(int requestCode,
			HttpURLConnection httpClient, String param, File file,
			AsyncProgressCallBack mCallBack) {
		// Downloads the response into file and reports progress, success or failure through
		// mCallBack when it is non-null. It always returns an ErrorBean as JSON, with errorCode 1
		// on success or the HTTP status when the status is neither 200 nor 206.
		ErrorBean bean = new ErrorBean();
		if (httpClient != null && file != null) {
			FileHelper.makeDirs(file.getAbsolutePath());
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					bean.errorCode = ErrorCode.ERROR_IOEXCEPTION;
					bean.errorName = "inputStreamToFile: IOException";
					bean.exceptionDesc = ThreadHelper.getFunctionName(e);
					if (mCallBack != null)
						mCallBack.onFailed(requestCode);
					return JsonHelper.parserObject2Json(bean);
				}
			}
			// Catches the case where the path already exists but is a directory, so no
			// RandomAccessFile is opened on it.
			if (!file.isFile()) {
				bean.errorCode = ErrorCode.ERROR_FILENOTFOUNDEXCEPTION;
				bean.errorName = "error_filenotfoundexception not a file";
				bean.exceptionDesc = bean.errorName;
				if (mCallBack != null)
					mCallBack.onFailed(requestCode);
				return JsonHelper.parserObject2Json(bean);
			}
			// 读取字节流时的超时时间
			httpClient.setReadTimeout(NetConfig.TIMEOUT);
			// Resumes from the bytes already on disk. For example, a 5000-byte partial file sends
			// "Range: bytes=5000-" and the new data is written starting at byte 5000.
			long offset = file.length();// 从已经有的大小开始读取   断点续传功能
			if (offset > 0) {
				httpClient.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			RandomAccessFile raFile = null;
			try {
				// The Range header above must be set before connect, because request properties
				// cannot be changed once the connection is open.
				httpClient.connect();
				// An optional body is sent as UTF-8. This needs the connection to allow output, as
				// the POST request types set up.
				if (StringHelper.isNotEmpty(param)) {
					OutputStream out = httpClient.getOutputStream();
					out.write(param.getBytes("utf-8"));
					out.flush();
					out.close();
				}
				int code = httpClient.getResponseCode();
				// 206 is the partial-content reply to the Range request; 200 is a full response.
				if (code == 200 || code == 206) {
					InputStream inputStream = httpClient.getInputStream();
					// Cookies are captured only on a successful status.
					getCookies(httpClient);// 保存cookie
					if (mCallBack != null)
						mCallBack.progress(requestCode, 0); // 显示等待状态
					int fileLength = 0;
					if (mCallBack != null) {
						// Prefers a server header named fileSize for the total length. A missing
						// or non-numeric value leaves 0, and the code falls back to
						// Content-Length, which is -1 when unknown. With no positive total, no
						// percentage is reported.
						String value = httpClient.getHeaderField("fileSize");
						log.info("===================fileSize:" + value);
						try {
							fileLength = Integer.parseInt(value);
						} catch (Exception e) {
						}
						if (fileLength == 0) {
							fileLength = httpClient.getContentLength();
						}
						log.info("====================total:" + fileLength);
					}
					raFile = new RandomAccessFile(file, "rw");
					if (offset > 0) {
						// 将文指针移动到偏量位置
						raFile.seek(offset);
					}
					// Reads in 4096-byte chunks (1024 << 2).
					byte buffer[] = new byte[1024 << 2];// 每次读取数据的大小，4K
					int readLength = 0; // 每次从输入流中读取的字节数
					int readSize = 0; // 存储从流中读取字节的总个数
					while ((readLength = inputStream.read(buffer)) != -1) {
						raFile.write(buffer, 0, readLength);
						readSize += readLength;
						// 显示进度
						if (mCallBack != null && fileLength > 0) {
							if (fileLength > 0) {
								// Reports a whole-number percentage of the total length. For
								// example, 4096 bytes read out of 10000 gives 40. The 100L makes
								// the product a long, so readSize * 100 cannot overflow int. When
								// resuming, readSize counts only the bytes of this response.
								mCallBack.progress(requestCode,
										(int) (readSize * 100L / fileLength));
							} else {
								mCallBack.progress(requestCode, readSize);
							}
						}
					}
					inputStream.close();
					if (mCallBack != null)
						mCallBack.onSucceed(requestCode);
					// 1 marks success in the returned JSON.
					bean.errorCode = 1;
					bean.errorName = "download success";
					bean.exceptionDesc = bean.errorName;
				} else {
					// Any other HTTP status is returned as the error code itself; for example, 404
					// gives errorCode 404.
					bean.errorCode = code;
					bean.errorName = "getResponseCode网络请求获取响应状态[HttpStatus]";
					bean.exceptionDesc = bean.errorName;
					if (mCallBack != null)
						mCallBack.onFailed(requestCode);
				}

			} catch (FileNotFoundException e) {
				bean.errorCode = ErrorCode.ERROR_FILENOTFOUNDEXCEPTION;
				bean.errorName = "FileNotFoundException";
				bean.exceptionDesc = ThreadHelper.getFunctionName(e);
				if (mCallBack != null)
					mCallBack.onFailed(requestCode);
			} catch (IOException e) {
				bean.errorCode = ErrorCode.ERROR_IOEXCEPTION;
				bean.errorName = "IOException";
				bean.exceptionDesc = ThreadHelper.getFunctionName(e);
				if (mCallBack != null)
					mCallBack.onFailed(requestCode);
			} catch (Exception e) {
				// Any exception other than the I/O types above, including runtime exceptions, is
				// reported as network not available.
				bean.errorCode = ErrorCode.ERROR_NETWORKNOTAVAILABLE;
				bean.errorName = "ERROR_NETWORKNOTAVAILABLE";
				bean.exceptionDesc = ThreadHelper.getFunctionName(e);
				if (mCallBack != null)
					mCallBack.onFailed(requestCode);
			} finally {
				// The file is closed on every path; a failure while closing is ignored.
				try {
					if (raFile != null)
						raFile.close();
				} catch (IOException e) {
				}
			}
		} else {
			// Returned when the connection or the file is null, and nothing is downloaded.
			bean.errorCode = 52904;
			bean.errorName = "inputStreamToFile: 请求对象为空";
			bean.exceptionDesc = bean.errorName;
			if (mCallBack != null)
				mCallBack.onFailed(requestCode);
		}
		return JsonHelper.parserObject2Json(bean);
	}

	/**
	 * Joins parameters as key=value pairs separated by "&", without URL encoding. For example, a=1
	 * and b=x give "a=1&b=x". An empty or null list returns "".
	 */
	protected static String getValuePostContent(
			ArrayList<RequestParameter> requestList) {
		String content = "";
		if (requestList != null && requestList.size() > 0) {
			for (RequestParameter request : requestList) {
				String key = request.getKey();
				Object value = request.getValue();
				content += key + "=" + value + "&";
			}
			// Removes the trailing "&" left after the last pair.
			content = content.substring(0, content.length() - 1);
			try {
				log.info("===============提交数据valuePost:"
						+ URLDecoder.decode(content, "utf-8"));
			} catch (Exception e) {
			}
		}
		return content;
	}

	protected static String getXml(LinkedHashMap<String, String> params,
			String method, String url) {
		XmlSerializer xml = Xml.newSerializer();
		StringWriter xmlStr = new StringWriter();
		try {
			xml.setOutput(xmlStr);
			xml.startDocument("UTF-8", true);
			// SOAP 信封
			xml.startTag("", "soap:Envelope");
			xml.attribute("", "xmlns:xsi",
					"http://www.w3.org/2001/XMLSchema-instance");
			xml.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
			xml.attribute("", "xmlns:soap",
					"http://schemas.xmlsoap.org/soap/envelope/");
			xml.startTag("", "soap:Body");
			xml.startTag("", method);
			xml.attribute("", "xmlns", url);
			// The LinkedHashMap keeps insertion order, so the child elements appear in the order
			// the caller put them in.
			for (String key : params.keySet()) {
				xml.startTag("", key);
				xml.text(params.get(key).toString());
				xml.endTag("", key);
			}
			xml.endTag("", method);
			xml.endTag("", "soap:Body");
			xml.endTag("", "soap:Envelope");
			xml.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the serializer throws, the stack trace is printed and whatever was written so far is
		// returned, which may be a partial or empty document.
		return xmlStr.getBuffer().toString();
	}

	/**
	 * Collects the first name=value pair of each Set-Cookie header into one "; "-separated string.
	 * For example, headers "sid=abc; Path=/" and "lang=en; Path=/" give "sid=abc; lang=en".
	 */
	public static void getCookies(HttpURLConnection urlConnection) {
		Map<String, List<String>> map = null;
		if (urlConnection == null)
			return;
		map = urlConnection.getHeaderFields();
		String saved = null; // every cookie of this response, as name=value pairs
		for (String key : map.keySet()) {
			// The status line appears in getHeaderFields under a null key, so the null check is
			// needed before equalsIgnoreCase.
			if (key != null && key.equalsIgnoreCase("Set-Cookie")) {
				List<String> list = map.get(key);
				for (String cookie : list) {
					String[] values = cookie.split(";");
					for (String value : values) {
						// A segment counts as a pair only when it splits into at least two parts.
						// "flag=" splits to just ["flag"] and is skipped, and the next segment is
						// tried instead.
						if (value.split("=").length > 1) {
							saved = saved == null ? value : saved + "; " + value;
							break;
						}
					}
				}
			}
		}
		// A response with no cookie pairs leaves the stored cookies unchanged rather than clearing
		// them.
		if (saved != null)
			cookies = saved;
	}

	/**
	 * Adds up the byte length of a multipart body built from the list: for each String value, a
	 * boundary line, three part headers, the value and CRLF; for each existing File, a boundary
	 * line, two headers, the file bytes and CRLF. Values of other types and missing files add
	 * nothing.
	 */
	protected static long getAllPostLength(
			ArrayList<RequestParameter> requestList) {
		// 计算表单提交内容的总字节数
		long allbyteSize = 0;
		if (requestList != null && requestList.size() > 0) {
			for (RequestParameter formKey : requestList) {
				Object value = formKey.getValue();
				if (value instanceof String) {
					String boundary = NetConfig.BOUNDARY;
					String contentDisposition = "Content-Disposition: form-data; name=\""
							+ formKey.getKey() + "\"\r\n";
					String contentType = "Content-Type: text/plain; charset=utf-8\r\n";
					String contentTransfer = "Content-Transfer-Encoding: 8bit\r\n\r\n";
					String text = "--" + boundary + "\r\n"
							+ contentDisposition + contentType
							+ contentTransfer + value.toString() + "\r\n";
					// getBytes() uses the platform default charset, so non-ASCII text is counted
					// in that encoding.
					allbyteSize += text.getBytes().length;
				} else if (value instanceof File) {
					File uploadFile = (File) value;
					if (!uploadFile.exists())
						continue;
					allbyteSize += uploadFile.length();
					String boundary = NetConfig.BOUNDARY;
					String contentDisposition = "Content-Disposition: form-data; name=\""
							+ formKey.getKey()
							+ "\"; filename=\""
							+ uploadFile.getName() + "\"\r\n";
					String contentType = "Content-Type: image/pjpeg; \r\n\r\n";
					String text = "--" + boundary + "\r\n"
							+ contentDisposition + contentType;
					allbyteSize += text.getBytes().length;
					allbyteSize += "\r\n".getBytes().length;
				}
			}
			// The closing "--boundary--" line is counted once, and only when the list is
			// non-empty.
			allbyteSize += ("--" + NetConfig.BOUNDARY + "--\r\n")
					.getBytes().length;
		}
		return allbyteSize;
	}

	private static String getFunctionCode(String xmlStr) {
		String code = "unknown";
		try {
			String start = "functionCode";
			// 跳过键名后的 15 个字符，截取到其后第一个逗号的前一位
			String rest = xmlStr.substring(xmlStr.indexOf(start) + 15);
			code = rest.substring(0, rest.indexOf(",") - 1);
		} catch (Exception e) {
		}
		return code;
	}

	/**
	 * 使用系统默认的证书校验和主机名校验
	 */
	public static void useSystemTrustChecks() {
		// Installs a TLS context that uses the platform's default key and trust managers, because
		// init receives null for both, together with the library's browser-compatible hostname
		// verifier as the process-wide HttpsURLConnection defaults.
		X509HostnameVerifier verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		SSLContext context = null;
		try {
			context = SSLContext.getInstance("TLS");
			// If getInstance or init throws, the exception is swallowed and the previous defaults
			// stay in place.
			context.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(context
					.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(verifier);
		} catch (Exception e) {
		}
	}
}
