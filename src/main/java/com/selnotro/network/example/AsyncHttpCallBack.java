package com.selnotro.network.example;

/**
 * 异步调用用户处理接口<br>
 */
public interface AsyncHttpCallBack {
	/**
	 * 成功回调,Handler实现UI回调
	 * @param netWorkAction 最基本字段，方便逻辑代码处理
	 * @param responseString 服务器返回信息
	 */
	public void onSuccess(NetWorkAction netWorkAction,String responseString);
	/**
	 * 失败回调
	 * @param netWorkAction 最基本字段，方便逻辑代码处理
	 * @param responseString 服务器返回信息
	 */
	public void onFail(NetWorkAction netWorkAction,String responseString);
}
