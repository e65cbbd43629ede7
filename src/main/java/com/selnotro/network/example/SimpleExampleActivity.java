package com.selnotro.network.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selnotro.network.R;
import com.selnotro.network.common.NetWorkApplication;

/**
 * Simple Example
 */
public class SimpleExampleActivity extends Activity {
	private Button jsonGet = null;
	private Button fileGet = null;
	private Button jsonPost = null;
	private Button filePost = null;
	/**
	 * Currently does nothing, so the four buttons react to no clicks.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View view) {
		}
	};
	/**
	 * Runs on the main thread only when the AsyncHttp was built there, since its Handler binds to
	 * the creating thread.
	 */
	private AsyncHttpCallBack asyncHttpCallBack = new AsyncHttpCallBack(){

		@Override
		public void onSuccess(NetWorkAction netWorkAction, String result) {
			System.out.println("==========onSuccess==========="+result);
		}

		@Override
		public void onFail(NetWorkAction netWorkAction, String result) {
			System.out.println("==========onFail==========="+result);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		/**
		 * 请记住调用init方法进行初始化
		 */
		NetWorkApplication.initNetWork(this.getApplicationContext());
		// Requires a layout R.layout.main containing buttons with these ids; a missing id gives
		// null and the following setOnClickListener call throws.
		jsonGet = (Button) findViewById(R.id.jsonGet);
		fileGet = (Button) findViewById(R.id.fileGet);
		jsonPost = (Button) findViewById(R.id.jsonPost);
		filePost = (Button) findViewById(R.id.filePost);
		jsonGet.setOnClickListener(onClickListener);
		fileGet.setOnClickListener(onClickListener);
		jsonPost.setOnClickListener(onClickListener);
		filePost.setOnClickListener(onClickListener);
	}
}
