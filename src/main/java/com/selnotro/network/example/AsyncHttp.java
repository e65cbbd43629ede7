/*
 * Runs one HTTP request on a worker thread and hands the response back to an AsyncHttpCallBack on
 * the thread that created the object. A constructor sets up either an action-based request or a
 * download to a file. run() builds the parameter list and sends it through GetHttp or PostHttp
 * according to requestType. It then reads the result's errorCode and posts a message, which
 * mHandler turns into onSuccess or onFail. To get progress reports for file GET and form POST,
 * call setAsyncFileCallBack before the object is executed.
 */
package com.selnotro.network.example;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selnotro.baselib.util.JsonHelper;
import com.selnotro.logs.LogHelper;
import com.selnotro.network.common.AsyncProgressCallBack;
import com.selnotro.network.common.NetRequestType;
import com.selnotro.network.common.NetWorkApplication;
import com.selnotro.network.common.RequestParameter;
import com.selnotro.network.http.GetHttp;
import com.selnotro.network.http.PostHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * android 多线程异步调用接口GET、POST通用实现机制<br>
 * 根据请求类型GET或者POST赋给requestType<br>
 * 使用handler实现UI线程回调<br>
 */
@SuppressLint("HandlerLeak")
public class AsyncHttp implements Runnable{
	protected static LogHelper log = LogHelper.getInstance("AsyncHttp");
	/** 请求地址 */
	private String url = NetWorkApplication.getWebPath();
	/** 请求方式 */
	private NetRequestType requestType = NetRequestType.REQUEST_JSONGET;
	/** 请求注解 */
	private NetWorkAction netWorkAction = null;
	/** 请求参数 */
	private ArrayList<RequestParameter> requestParameters = null;
	/** 文件路径 */
	private File downFile = null;
	/** 回调函数 */
	private AsyncHttpCallBack asyncHttpCallBack = null;
	/**
	 * 回调函数<br>
	 */
	private AsyncProgressCallBack asyncFileCallBack = null;


	/**
	 * For action-based requests the URL is read from NetWorkApplication.getWebPath() at
	 * construction time, so NetWorkApplication must already be initialised.
	 */
	public AsyncHttp(NetWorkAction netWorkAction,ArrayList<RequestParameter> requestParameters,AsyncHttpCallBack asyncHttpCallBack,NetRequestType requestType){
		this.netWorkAction = netWorkAction;
		this.requestParameters = requestParameters;
		this.asyncHttpCallBack = asyncHttpCallBack;
		this.requestType = requestType;
		this.url = NetWorkApplication.getWebPath();
	}
	/**
	 * This form leaves netWorkAction null, so run() sends no generated parameters and the
	 * callbacks receive a null action.
	 */
	public AsyncHttp(String url,File downFile,AsyncHttpCallBack asyncHttpCallBack,NetRequestType requestType){
		this.url = url;
		this.downFile = downFile;
		this.asyncHttpCallBack = asyncHttpCallBack;
		this.requestType = requestType;
	}

	/**
	 * These are message codes, used only between run() and mHandler.
	 */
	private final int RESPONSE_SUCCESS = 1;
	private final int RESPONSE_FAIL = 2;
	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper, so an AsyncHttp
	 * must be created on a thread that has one (such as the UI thread) for the callbacks to be
	 * delivered there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				if(null!=asyncHttpCallBack){
					asyncHttpCallBack.onSuccess(netWorkAction, msg.obj.toString());
				}
				break;
			case RESPONSE_FAIL:
				if(null!=asyncHttpCallBack){
					asyncHttpCallBack.onFail(netWorkAction, msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
	};

	public void setAsyncFileCallBack(AsyncProgressCallBack asyncFileCallBack) {
		this.asyncFileCallBack = asyncFileCallBack;
	}

	/**
	 * 执行队列线程入口<br>
	 * 通过handler实现回调,根据errorCode判断操作成功还是失败<br>
	 */
	public void run() {
		/**
		 * 调用服务器结果页面
		 */
		System.out.println("=========run()=============");
		String result = "";
		// This local list shadows the field and is rebuilt on each run, so the caller's list is
		// never modified.
		ArrayList<RequestParameter> requestParameters = new ArrayList<RequestParameter>();
		if(null!=netWorkAction){
			// The action's modelName is sent as the txnCode parameter, and its functionName goes
			// inside the JSON.
			requestParameters.add(new RequestParameter("txnCode", netWorkAction.modelName));
			HashMap<String, String> stringMap = new HashMap<String, String>();
			stringMap.put("functionCode",  netWorkAction.functionName);
			if(null!=this.requestParameters && this.requestParameters.size()>0){
				for(RequestParameter requestParameter : this.requestParameters){
					Object valueObject = requestParameter.getValue();
					// String values are merged into the JSON argument, and File values become
					// separate request parameters. Values of any other type are silently dropped.
					if(valueObject instanceof String){
						stringMap.put(requestParameter.getKey(), valueObject.toString());
					}else if(valueObject instanceof File){
						requestParameters.add(new RequestParameter(requestParameter.getKey(), valueObject));//只允许传递文件参数
					}
				}
			}
			// For example, LOGINMOBILE_LOGIN with a String param user=a gives jsonArg containing
			// functionCode=login and user=a. Key order follows the HashMap and is not fixed.
			String json = JsonHelper.parserObject2Json(stringMap);
			requestParameters.add(new RequestParameter("jsonArg", json));
		}
		
		switch (requestType) {
			case REQUEST_JSONGET:
				result = GetHttp.jsonGet(url, requestParameters);
				break;
			case REQUEST_FILEGET:
				result = GetHttp.fileGet(0, url, downFile, asyncFileCallBack);
				break;
			case REQUEST_VALUEPOST:
				result = PostHttp.valuePost(url, requestParameters);
				break;
			case REQUEST_FORMPOST:
				result = PostHttp.formPost(0,url, requestParameters, asyncFileCallBack);
				break;
			// An unmatched type leaves result as "", which the check below treats as success.
			default:
				break;
		}
		System.out.println("=====================result:" + result);
		String errorValue = JsonHelper.getJSONValueByKey(result, "errorCode");
		// Success means the response has no non-empty "errorCode" key (an empty or non-JSON result
		// also counts), or errorCode 1, which a finished download reports.
		if(TextUtils.isEmpty(errorValue) || "1".equals(errorValue)){
			// The result string itself is the message payload, so the callback gets the raw server
			// response.
			mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_SUCCESS, result));
		}else{
			mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, result));
		}
	}
}
