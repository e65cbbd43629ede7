/*
 * A demo screen with four buttons, each sending one kind of request through NetThreadPool and
 * printing the callback result. onCreate wires every button to a single listener, which tells them
 * apart by view identity.
 */
package com.selnotro.network.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selnotro.network.R;
import com.selnotro.network.common.NetRequestType;
import com.selnotro.network.common.NetThreadPool;
import com.selnotro.network.common.NetWorkApplication;

import java.io.File;

/**
 * Simple Example
 */
public class SimpleExampleActivity extends Activity {
	private Button jsonGet = null;
	private Button fileGet = null;
	private Button jsonPost = null;
	private Button filePost = null;
	/**
	 * Each button sends its own request type to NetWorkApplication's base path.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View view) {
			// File GET uses the download constructor and saves into a file named "fileGet" in the
			// app's private files directory.
			if (view == fileGet) {
				File file = new File(getFilesDir(), "fileGet");
				NetThreadPool.execute(new AsyncHttp(NetWorkApplication.getWebPath(), file, asyncHttpCallBack, NetRequestType.REQUEST_FILEGET));
				return;
			}
			// jsonPost maps to a value POST and filePost to a form POST. Any other view, here
			// jsonGet, falls through to a JSON GET.
			NetRequestType type = view == jsonPost ? NetRequestType.REQUEST_VALUEPOST
					: view == filePost ? NetRequestType.REQUEST_FORMPOST : NetRequestType.REQUEST_JSONGET;
			// Passing null parameters means only txnCode and a jsonArg holding functionCode are
			// sent, so the form POST carries no file.
			NetThreadPool.execute(new AsyncHttp(NetWorkAction.LOGINMOBILE_LOGIN, null, asyncHttpCallBack, type));
		}
	};
	/**
	 * AsyncHttp objects are created in onClick on the main thread, so these callbacks run on the
	 * UI thread.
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
		// The button fields must be assigned before any click, because the listener compares views
		// against them by reference.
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
