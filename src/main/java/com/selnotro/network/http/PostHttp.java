/*
 * Sends HTTP POST requests over connections obtained from BaseHttp.getDefaultHttpClient, in three
 * shapes: encoded parameter lists, a raw JSON string body, or a multipart/form-data body assembled
 * entirely in memory. Each public method returns the server's response as a string on HTTP 200 or
 * 206. On any other status, or on a caught exception, it returns an ErrorBean serialized to JSON,
 * so callers must tell the two apart by content. The callback variants report progress, success
 * and failure to an AsyncProgressCallBack keyed by requestId. Each method disconnects its
 * connection in a finally block, whichever way it exits.
 */
package com.selnotro.network.http;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selnotro.baselib.util.JsonHelper;
import com.selnotro.baselib.util.StringHelper;
import com.selnotro.baselib.util.ThreadHelper;
import com.selnotro.network.common.AsyncProgressCallBack;
import com.selnotro.network.common.ErrorBean;
import com.selnotro.network.common.ErrorCode;
import com.selnotro.network.common.NetConfig;
import com.selnotro.network.common.NetRequestType;
import com.selnotro.network.common.RequestParameter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Suppresses the lint warning for the locale-less key.toLowerCase() call that formPost uses to
 * find a "filename" parameter.
 */
@SuppressLint("DefaultLocale")
public class PostHttp extends BaseHttp {

	/***
	 * 直接请求后台，响应写入文件
	 */
	public static String valuePost(int requestId, String actionUrl,
			ArrayList<RequestParameter> actionParam, File file,
			AsyncProgressCallBack callback) {
		HttpURLConnection connection = null;
		// 返回前台异常
		ErrorBean errorBean = new ErrorBean();
		errorBean.exceptionDesc = "valuePost,download";
		// Built before the try, so anything getValuePostContent throws reaches the caller directly
		// instead of becoming an ErrorBean.
		String param = getValuePostContent(actionParam);
		try {
			connection = getDefaultHttpClient(actionUrl,
					NetRequestType.REQUEST_VALUEPOST);
			// inputStreamToFile sends the body and stores the response in file; its string is
			// returned unchanged, and the finally block still disconnects afterwards.
			return inputStreamToFile(requestId, connection,
					param, file, callback);
		} catch (KeyManagementException e) {
			errorBean.errorCode = ErrorCode.ERROR_KEYMANAGEMENTEXCEPTION;
			errorBean.errorName = "KeyManagementException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (UnrecoverableKeyException e) {
			errorBean.errorCode = ErrorCode.ERROR_UNRECOVERABLEKEYEXCEPTION;
			errorBean.errorName = "UnrecoverableKeyException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (ProtocolException e) {
			errorBean.errorCode = ErrorCode.ERROR_PROTOCOLEXCEPTION;
			errorBean.errorName = "ProtocolException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (MalformedURLException e) {
			errorBean.errorCode = ErrorCode.ERROR_MALFORMEDURLEXCEPTION;
			errorBean.errorName = "MalformedURLException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (NoSuchAlgorithmException e) {
			errorBean.errorCode = ErrorCode.ERROR_NOSUCHALGORITHMEXCEPTION;
			errorBean.errorName = "NoSuchAlgorithmException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (KeyStoreException e) {
			errorBean.errorCode = ErrorCode.ERROR_KEYSTOREEXCEPTION;
			errorBean.errorName = "KeyStoreException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (FileNotFoundException e) {
			errorBean.errorCode = ErrorCode.ERROR_FILENOTFOUNDEXCEPTION;
			errorBean.errorName = "FileNotFoundException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (IllegalArgumentException e) {
			errorBean.errorCode = ErrorCode.ERROR_ILLEGALARGUMENTEXCEPTION;
			errorBean.errorName = "IllegalArgumentException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (SocketTimeoutException e) {
			errorBean.errorCode = ErrorCode.ERROR_SOCKETTIMEOUTEXCEPTION;
			errorBean.errorName = "SocketTimeoutException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (ConnectTimeoutException e) {
			errorBean.errorCode = ErrorCode.ERROR_CONNECTTIMEOUTEXCEPTION;
			errorBean.errorName = "ConnectTimeoutException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (UnsupportedEncodingException e) {
			errorBean.errorCode = ErrorCode.ERROR_UNSUPPORTEDENCODINGEXCEPTION;
			errorBean.errorName = "UnsupportedEncodingException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (HttpHostConnectException e) {
			errorBean.errorCode = ErrorCode.ERROR_HTTPHOSTCONNECTEXCEPTION;
			errorBean.errorName = "HttpHostConnectException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (ClientProtocolException e) {
			errorBean.errorCode = ErrorCode.ERROR_CLIENTPROTOCOLEXCEPTION;
			errorBean.errorName = "ClientProtocolException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (IOException e) {
			errorBean.errorCode = ErrorCode.ERROR_IOEXCEPTION;
			errorBean.errorName = "IOException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} finally {
			// Runs both after the successful return and after a catch, so the connection is
			// released on every handled path.
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Reached only after a caught exception, because the try block returns directly on
		// success.
		if (callback != null) {
			callback.onFailed(requestId);
		}
		return JsonHelper.parserObject2Json(errorBean);
	}

	/***
	 * 直接请求后台
	 */
	public static String valuePost(String actionUrl,
			ArrayList<RequestParameter> actionParam) {

        HttpURLConnection connection = null;
        OutputStream outPutStream = null;

        // 返回前台异常
        ErrorBean errorBean = new ErrorBean();

        // An empty or null result means no request body is written below.
        String param = getValuePostContent(actionParam);

        try {
            connection = getDefaultHttpClient(actionUrl,NetRequestType.REQUEST_VALUEPOST);
            // Connecting first is allowed here because HttpURLConnection only sends the request
            // once the response is asked for.
            connection.connect();

            // 传递参数
            if (StringHelper.isNotEmpty(param)) {
                outPutStream = connection.getOutputStream();
                // Parameters are encoded as UTF-8, matching the charset used to decode the
                // response.
                outPutStream.write(param.getBytes("utf-8"));
                outPutStream.flush();
            }

            // 响应数据
            InputStream is = connection.getInputStream();
            int httpStatus = connection.getResponseCode();
            // Both 200 and 206 count as success; any other status that gets this far, such as a
            // 3xx, becomes an ErrorBean.
            if (httpStatus == HttpStatus.SC_OK
                    || httpStatus == HttpStatus.SC_PARTIAL_CONTENT) {

                // getCookies receives the connection only on success, before the body is read.
                getCookies(connection);

                String valuePostReslut = inputStreamToString(is, "utf-8");

                if (outPutStream != null) {
                    outPutStream.close();
                }

                return valuePostReslut;
            } else {
                // The raw HTTP status shares the errorCode field with the ErrorCode constants, so
                // a 302 response yields errorCode 302.
                errorBean.errorCode = httpStatus;
                errorBean.errorName = "getResponseCode网络请求获取响应状态[HttpStatus]";

                // 返回异常
                errorBean.exceptionDesc = errorBean.errorName;

                if (outPutStream != null) {
                    outPutStream.close();
                }
            }

        }catch (KeyManagementException e) {
            errorBean.errorCode = ErrorCode.ERROR_KEYMANAGEMENTEXCEPTION;
            errorBean.errorName = "KeyManagementException";
            errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (UnrecoverableKeyException e) {
            errorBean.errorCode = ErrorCode.ERROR_UNRECOVERABLEKEYEXCEPTION;
            errorBean.errorName = "UnrecoverableKeyException";
            errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (ProtocolException e) {
            errorBean.errorCode = ErrorCode.ERROR_PROTOCOLEXCEPTION;
            errorBean.errorName = "ProtocolException";
            errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (MalformedURLException e) {
            errorBean.errorCode = ErrorCode.ERROR_MALFORMEDURLEXCEPTION;
            errorBean.errorName = "MalformedURLException";
            errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (NoSuchAlgorithmException e) {
            errorBean.errorCode = ErrorCode.ERROR_NOSUCHALGORITHMEXCEPTION;
            errorBean.errorName = "NoSuchAlgorithmException";
            errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (KeyStoreException e) {
            errorBean.errorCode = ErrorCode.ERROR_KEYSTOREEXCEPTION;
            errorBean.errorName = "KeyStoreException";
            errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (FileNotFoundException e) {
            errorBean.errorCode = ErrorCode.ERROR_FILENOTFOUNDEXCEPTION;
            errorBean.errorName = "FileNotFoundException";
            errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (IllegalArgumentException e) {
            errorBean.errorCode = ErrorCode.ERROR_ILLEGALARGUMENTEXCEPTION;
            errorBean.errorName = "IllegalArgumentException";
            errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (SocketTimeoutException e) {
            errorBean.errorCode = ErrorCode.ERROR_SOCKETTIMEOUTEXCEPTION;
            errorBean.errorName = "SocketTimeoutException";
            errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (ConnectTimeoutException e) {
            errorBean.errorCode = ErrorCode.ERROR_CONNECTTIMEOUTEXCEPTION;
            errorBean.errorName = "ConnectTimeoutException";
            errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (UnsupportedEncodingException e) {
            errorBean.errorCode = ErrorCode.ERROR_UNSUPPORTEDENCODINGEXCEPTION;
            errorBean.errorName = "UnsupportedEncodingException";
            errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (HttpHostConnectException e) {
            errorBean.errorCode = ErrorCode.ERROR_HTTPHOSTCONNECTEXCEPTION;
            errorBean.errorName = "HttpHostConnectException";
            errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (ClientProtocolException e) {
            errorBean.errorCode = ErrorCode.ERROR_CLIENTPROTOCOLEXCEPTION;
            errorBean.errorName = "ClientProtocolException";
            errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } catch (IOException e) {
            errorBean.errorCode = ErrorCode.ERROR_IOEXCEPTION;
            errorBean.errorName = "IOException";
            errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

        }

        // Reached after a non-success status or any caught exception; unlike the callback variant,
        // no listener is notified.
        return JsonHelper.parserObject2Json(errorBean);

	}

	/**
	 * Posts jsonValue as the raw UTF-8 request body and returns the response text, or an ErrorBean
	 * JSON on failure. It follows the same order as the parameter variant: connect, write,
	 * getInputStream, then check status. Both the request and the full response are written to the
	 * log.
	 */
	public static String valuePost(String httpUrl, String jsonValue) {

		HttpURLConnection connection = null;
		OutputStream outPutStream = null;
		// 返回前台异常
		ErrorBean errorBean = new ErrorBean();

		try {
			connection = getDefaultHttpClient(httpUrl,
					NetRequestType.REQUEST_VALUEPOST);

			connection.connect();

			// 传递json格式参数
			if (StringHelper.isNotEmpty(jsonValue)) {
				// Logs the full request body, so anything placed in jsonValue appears in the log
				// output.
				log.info("========请求参数:" + jsonValue);

				outPutStream = connection.getOutputStream();
				outPutStream.write(jsonValue.getBytes("utf-8"));
				outPutStream.flush();
			}

			// 响应数据
			InputStream is = connection.getInputStream();

			// As in the parameter variant, statuses of 400 and above have already thrown from
			// getInputStream, so only other non-success codes reach the else branch.
			int httpStatus = connection.getResponseCode();
			if (httpStatus == HttpStatus.SC_OK
					|| httpStatus == HttpStatus.SC_PARTIAL_CONTENT) {

				getCookies(connection);

				String valuePostReslut = inputStreamToString(is, "utf-8");

				// Logs the whole response, whatever its size.
				log.info("========响应结果:" + valuePostReslut);

				if (outPutStream != null) {
					outPutStream.close();
				}

				return valuePostReslut;

			} else {
				errorBean.errorCode = httpStatus;
				errorBean.errorName = "getResponseCode网络请求获取响应状态[HttpStatus]";

				// 返回异常
				errorBean.exceptionDesc = errorBean.errorName;

				if (outPutStream != null) {
					outPutStream.close();
				}
			}

		} catch (KeyManagementException e) {
			errorBean.errorCode = ErrorCode.ERROR_KEYMANAGEMENTEXCEPTION;
			errorBean.errorName = "KeyManagementException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (UnrecoverableKeyException e) {
			errorBean.errorCode = ErrorCode.ERROR_UNRECOVERABLEKEYEXCEPTION;
			errorBean.errorName = "UnrecoverableKeyException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (ProtocolException e) {
			errorBean.errorCode = ErrorCode.ERROR_PROTOCOLEXCEPTION;
			errorBean.errorName = "ProtocolException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (MalformedURLException e) {
			errorBean.errorCode = ErrorCode.ERROR_MALFORMEDURLEXCEPTION;
			errorBean.errorName = "MalformedURLException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (NoSuchAlgorithmException e) {
			errorBean.errorCode = ErrorCode.ERROR_NOSUCHALGORITHMEXCEPTION;
			errorBean.errorName = "NoSuchAlgorithmException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (KeyStoreException e) {
			errorBean.errorCode = ErrorCode.ERROR_KEYSTOREEXCEPTION;
			errorBean.errorName = "KeyStoreException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (FileNotFoundException e) {
			errorBean.errorCode = ErrorCode.ERROR_FILENOTFOUNDEXCEPTION;
			errorBean.errorName = "FileNotFoundException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (IllegalArgumentException e) {
			errorBean.errorCode = ErrorCode.ERROR_ILLEGALARGUMENTEXCEPTION;
			errorBean.errorName = "IllegalArgumentException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (SocketTimeoutException e) {
			errorBean.errorCode = ErrorCode.ERROR_SOCKETTIMEOUTEXCEPTION;
			errorBean.errorName = "SocketTimeoutException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (ConnectTimeoutException e) {
			errorBean.errorCode = ErrorCode.ERROR_CONNECTTIMEOUTEXCEPTION;
			errorBean.errorName = "ConnectTimeoutException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (UnsupportedEncodingException e) {
			errorBean.errorCode = ErrorCode.ERROR_UNSUPPORTEDENCODINGEXCEPTION;
			errorBean.errorName = "UnsupportedEncodingException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (HttpHostConnectException e) {
			errorBean.errorCode = ErrorCode.ERROR_HTTPHOSTCONNECTEXCEPTION;
			errorBean.errorName = "HttpHostConnectException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (ClientProtocolException e) {
			errorBean.errorCode = ErrorCode.ERROR_CLIENTPROTOCOLEXCEPTION;
			errorBean.errorName = "ClientProtocolException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (IOException e) {
			errorBean.errorCode = ErrorCode.ERROR_IOEXCEPTION;
			errorBean.errorName = "IOException";
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}

		}
		// Only reached on a non-success status or a caught exception, because success returns
		// inside the try.
		return JsonHelper.parserObject2Json(errorBean);
	}

	/**
	 * Buffers the complete multipart body in memory before connecting, so memory use grows with
	 * the total size of all text, files and bitmaps. String parameters are written first, then
	 * File and Bitmap parameters, in list order. Progress is reported while buffering, not while
	 * bytes go over the network. Afterwards the caller gets either onSucceed with the response
	 * string, or onFailed with an ErrorBean JSON.
	 */
	public static String formPost(int requestId, String httpUrl,
			ArrayList<RequestParameter> parameterArrayList,
			AsyncProgressCallBack callback) {

		HttpURLConnection connection = null;

		// 返回前台异常
		ErrorBean errorBean = new ErrorBean();
		String result = null;
		try {
			// A null list is treated as empty; the body is then just the closing boundary.
			if (parameterArrayList == null) {
				parameterArrayList = new ArrayList<RequestParameter>();
			}
			// Filled from a parameter keyed "filename" and used only to name Bitmap parts.
			String fileName = "";
			// 生成动态BOUNDARY

			// Kept for this request alone: another upload on another thread makes its own.
			String boundary = NetConfig.getBound();

			// Denominator for progress percentages; when it is 0 or less, no progress is reported
			// at all.
			long all_count = getAllPostLength(parameterArrayList);

			log.info(httpUrl
					+ "=========================formPost===all_count:"
					+ all_count);

			connection = getDefaultHttpClient(httpUrl,NetRequestType.REQUEST_FORMPOST);
			// The boundary declared here must be the same string used in every part delimiter and
			// in the closing marker below.
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			log.info("=========================formPost===getOutputStream,begin:");

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            BufferedInputStream bis = null;
            FileInputStream fis = null;
			// Reused both for reading files into the body and for copying the finished body to the
			// network.
			byte[] buffer = new byte[1024];
			if (parameterArrayList != null && parameterArrayList.size() > 0) {
				for (RequestParameter requestParameter : parameterArrayList) {
					if (requestParameter != null) {
						String key = requestParameter.getKey();
						// Matches keys case-insensitively, so "FileName" also counts. The loop
						// does not break, so the last matching parameter wins.
						if (!TextUtils.isEmpty(key)
								&& "filename".equals(key.toLowerCase())) {

							fileName = requestParameter.getValue().toString();
						}
					}

				}

				log.info("=========================formPost===getOutputStream,write parameters:"
						+ parameterArrayList.size());

				// Running byte total shared by text, file and bitmap parts, so percentages rise
				// steadily across all three loops.
				long count_len = 0;

				// 写文本参数
				for (RequestParameter requestParameter : parameterArrayList) {

					// Parameters with a null value get no part. Values that are not String, File
					// or Bitmap are skipped by both loops and never sent.
					Object objectValue = requestParameter.getValue();
					if (objectValue != null) {
						if (objectValue instanceof File) {
							// 文件参数在下面单独写入
						} else if (objectValue instanceof String) {
							log.info(requestParameter.key
									+ ":key=========================formPost===String===RequestParameter:"
									+ ((String) objectValue));
							// Each text part is the delimiter line, a Content-Disposition line, a
							// blank line, then the value and CRLF.
							StringBuilder sb = new StringBuilder();
							sb.append("--" + boundary);
							sb.append("\r\n");
							sb.append("Content-Disposition: form-data; name=\""
									+ requestParameter.getKey() + "\"");
							sb.append("\r\n");
							sb.append("\r\n");
							sb.append(requestParameter.getValue());
							sb.append("\r\n");

							// getBytes() uses the platform default charset, and the progress count
							// below measures the same encoding.
							bos.write(sb.toString().getBytes());

							if (sb.length() > 0 && callback != null
									&& all_count > 0) {

								long len = sb.toString().getBytes().length;

								count_len = count_len + len;
								// The product is computed in long before the int cast. For
								// example, a 150-byte part with all_count 2000 gives 150*100/2000
								// = 7, truncated.
								int progress_v = (int) (count_len * 100 / all_count);
								// 上报进度
								callback.progress(requestId, progress_v);
							}
						}
					}
				}

				// 写文件参数
				for (RequestParameter requestParameter : parameterArrayList) {

					Object objectValue = requestParameter.getValue();
					if (objectValue != null) {
						if (objectValue instanceof File) {
							File file = (File) objectValue;
							// A File that does not exist is skipped without a part or an error.
							if (file.exists()) {
								log.info(requestParameter.key
										+ ":key=========================formPost===File:RequestParameter:"
										+ file.getAbsolutePath());
								StringBuilder sb = new StringBuilder();
								sb.append("--" + boundary);
								sb.append("\r\n");
								sb.append("Content-Disposition: form-data; name=\""
										+ requestParameter.getKey()
										+ "\"; filename=\"" + file.getName()
										+ "\"");
								sb.append("\r\n");
								// 这里配置的Content-type很重要的 ，用于服务器端辨别文件的类型的
								String contentType = URLConnection.getFileNameMap()
										.getContentTypeFor("file://"
												+ file.getAbsolutePath());
								if (contentType == null)
									contentType = "application/octet-stream";

								sb.append("Content-Type: " + contentType);
								sb.append("\r\n");
								sb.append("\r\n");

								bos.write(sb.toString().getBytes());

								fis = new FileInputStream(file);
								bis = new BufferedInputStream(fis);
								int length = 0;
								// Progress is reported once per buffer-sized chunk read, so large
								// files give many callbacks.
								while ((length = bis.read(buffer)) != -1) {
									bos.write(buffer, 0, length);

									if (callback != null && all_count > 0) {
										count_len = count_len + length;
										int progress_v = (int) (count_len * 100 / all_count);
										// 上报进度
										callback.progress(requestId,
												progress_v);
									}

								}
								// The CRLF ends the file's data so the next delimiter starts on
								// its own line.
								bos.write(("\r\n").getBytes());

								bis.close();
								fis.close();
							}

						} else if (objectValue instanceof Bitmap) {
							Bitmap bitmap = (Bitmap) objectValue;

							// The name is set only once, so every Bitmap part in the same request
							// shares it, whether it came from the "filename" parameter or the
							// first generated UUID.
							if (TextUtils.isEmpty(fileName)) {
								UUID uuid = UUID.randomUUID();
								fileName = uuid.toString() + ".png";
							}

							log.info(requestParameter.key
									+ ":key=========================formPost===Bitmap:RequestParameter:"
									+ fileName);
							StringBuilder sb = new StringBuilder();
							sb.append("--" + boundary);
							sb.append("\r\n");
							sb.append("Content-Disposition: form-data; name=\""
									+ requestParameter.getKey()
									+ "\"; filename=\"" + fileName + "\"");

							sb.append("\r\n");
							// Declared as a generic octet stream even though the bytes below are
							// PNG-encoded.
							sb.append("Content-Type: application/octet-stream");
							sb.append("\r\n");
							sb.append("\r\n");

							bos.write(sb.toString().getBytes());

							// The bitmap is encoded to a separate buffer first, so its size is
							// known for progress; the quality value is ignored by Android for
							// lossless PNG.
							ByteArrayOutputStream bao = new ByteArrayOutputStream();
							// 向ByteArrayOutputStream中写入
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
							// 返回内部缓冲区的数据
							byte[] data = bao.toByteArray();
							bos.write(data);
							if (callback != null && all_count > 0) {
								// A bitmap counts as one step, so its whole encoded size is added
								// in a single progress report.
								count_len = count_len + bao.size();

								int progress_v = (int) (count_len * 100 / all_count);
								// 上报进度
								callback.progress(requestId, progress_v);
							}
							bos.write(("\r\n").getBytes());

							bao.close();

							// 回收bitmap
							bitmap.recycle();
						}
					}
				}
			}
			log.info("=========================formPost===write all success");

			// 写结束标志
			bos.write(("--" + boundary + "--" + "\r\n")
					.getBytes());

			// Content-Length can be set exactly only because the whole body is already buffered in
			// bos.
			connection.addRequestProperty("Content-Length", "" + bos.size());

			log.info("=========================formPost===connect begin....");
			// Request properties must be set before connecting; HttpURLConnection rejects header
			// changes once connected.
			connection.connect();
			log.info("=========================formPost===connected");

			// Copies the buffered body to the connection one buffer at a time; this stage reports
			// no progress.
			byte[] b = bos.toByteArray();
			ByteArrayInputStream bais = new ByteArrayInputStream(b);

			OutputStream os = connection.getOutputStream();
			int len = 0;
			while ((len = bais.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}

			bais.close();
			os.flush();

			// The status is read before getInputStream here, so 4xx and 5xx responses reach the
			// else branch with their code instead of throwing.
			int statusCode = connection.getResponseCode();

			log.info("=========================formPost===statusCode:"
					+ statusCode);

			// 处理返回码
			if (statusCode == HttpStatus.SC_OK
					|| statusCode == HttpStatus.SC_PARTIAL_CONTENT) {

				// The body is decoded as UTF-8 and read only on 200 or 206, before onSucceed is
				// called.
				result = inputStreamToString(connection.getInputStream(), "utf-8");

				if (callback != null) {
					callback.onSucceed(requestId);
				}
				return result;

			} else {
				// Only the code and name are set for a status failure; exceptionDesc keeps the
				// value ErrorBean starts with.
				errorBean.errorCode = statusCode;
				errorBean.errorName = "getResponseCode网络请求获取响应状态[HttpStatus]";
			}

		} catch (KeyManagementException e) {
			// Unlike the valuePost variants, each catch here also prints the stack trace and adds
			// e.toString() to errorName.
			e.printStackTrace();
			errorBean.errorCode = ErrorCode.ERROR_KEYMANAGEMENTEXCEPTION;
			errorBean.errorName = "KeyManagementException" + ":"
					+ e.toString();
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
			errorBean.errorCode = ErrorCode.ERROR_UNRECOVERABLEKEYEXCEPTION;
			errorBean.errorName = "UnrecoverableKeyException" + ":"
					+ e.toString();
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (ProtocolException e) {
			e.printStackTrace();
			errorBean.errorCode = ErrorCode.ERROR_PROTOCOLEXCEPTION;
			errorBean.errorName = "ProtocolException" + ":"
					+ e.toString();
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			errorBean.errorCode = ErrorCode.ERROR_MALFORMEDURLEXCEPTION;
			errorBean.errorName = "MalformedURLException" + ":"
					+ e.toString();
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			errorBean.errorCode = ErrorCode.ERROR_NOSUCHALGORITHMEXCEPTION;
			errorBean.errorName = "NoSuchAlgorithmException" + ":"
					+ e.toString();
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (KeyStoreException e) {
			e.printStackTrace();
			errorBean.errorCode = ErrorCode.ERROR_KEYSTOREEXCEPTION;
			errorBean.errorName = "KeyStoreException" + ":"
					+ e.toString();
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			errorBean.errorCode = ErrorCode.ERROR_FILENOTFOUNDEXCEPTION;
			errorBean.errorName = "FileNotFoundException" + ":"
					+ e.toString();
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			errorBean.errorCode = ErrorCode.ERROR_ILLEGALARGUMENTEXCEPTION;
			errorBean.errorName = "IllegalArgumentException" + ":"
					+ e.toString();
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			errorBean.errorCode = ErrorCode.ERROR_SOCKETTIMEOUTEXCEPTION;
			errorBean.errorName = "SocketTimeoutException" + ":"
					+ e.toString();
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			errorBean.errorCode = ErrorCode.ERROR_CONNECTTIMEOUTEXCEPTION;
			errorBean.errorName = "ConnectTimeoutException" + ":"
					+ e.toString();
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			errorBean.errorCode = ErrorCode.ERROR_UNSUPPORTEDENCODINGEXCEPTION;
			errorBean.errorName = "UnsupportedEncodingException"
					+ ":" + e.toString();
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			errorBean.errorCode = ErrorCode.ERROR_HTTPHOSTCONNECTEXCEPTION;
			errorBean.errorName = "HttpHostConnectException" + ":"
					+ e.toString();
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			errorBean.errorCode = ErrorCode.ERROR_CLIENTPROTOCOLEXCEPTION;
			errorBean.errorName = "ClientProtocolException" + ":"
					+ e.toString();
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} catch (IOException e) {
			e.printStackTrace();
			errorBean.errorCode = ErrorCode.ERROR_IOEXCEPTION;
			errorBean.errorName = "IOException" + ":" + e.toString();
			errorBean.exceptionDesc = ThreadHelper.getFunctionName(e);
		} finally {

			if (connection != null) {
				connection.disconnect();
			}
		}
		// Reached both for a non-success status and for any caught exception, so listeners get
		// exactly one of onSucceed or onFailed for handled outcomes.
		if (callback != null) {
			callback.onFailed(requestId);
		}
		return JsonHelper.parserObject2Json(errorBean);
	}

}
