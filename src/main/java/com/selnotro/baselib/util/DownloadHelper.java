/*
 * Queues file downloads with the system DownloadManager and reports each completion to a
 * caller-supplied listener. startDownload enqueues a request, bumps a pending count and, when that
 * count was zero, registers one static receiver for ACTION_DOWNLOAD_COMPLETE. For each broadcast
 * the receiver queries the finished download's row, copies its columns into a DownloadBean, calls
 * the listener, decrements the count and unregisters at zero. The manager, receiver, listener and
 * count are static and shared by all calls, so a later startDownload replaces the listener that
 * every outstanding completion will reach.
 */
package com.selnotro.baselib.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

/*
 *  Android2.3版本引入DownloadManager类，用于处理长时间下载（http大文件下载）
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DownloadHelper {

	/**
	 * Obtained lazily from the first Context seen and reused by startDownload and the receiver.
	 */
	private static DownloadManager downManager = null;
	private static DownLoadCompleteReceiver receiver;
	private static DownloadListener listener;
	/** Downloads started and not yet reported; the receiver stays registered while any remain. */
	private static int pending = 0;
	/**
	 * 开始下载
	 * 
	 * @param context
	 * @param fileUrl
	 * @param fileName
	 * @param listener
	 */
	public static void startDownload(Context context, String fileUrl, String fileName,DownloadListener listener){
		// The receiver is recreated only after onReceive has cleared it, and registered once for
		// all the downloads pending.
		if(downManager == null) {
		    downManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		}
		if(receiver == null){
			receiver = new DownLoadCompleteReceiver();
		}
		DownloadHelper.listener = listener;
		// The Request constructor throws for URIs that are not http or https, and that exception
		// reaches the caller before anything is enqueued or registered.
		Uri resource = Uri.parse(fileUrl);
		DownloadManager.Request request = new DownloadManager.Request(resource);
		// 允许在移动网络和WiFi下下载
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE 
				| DownloadManager.Request.NETWORK_WIFI);
		// 下载中及下载完成后都显示通知
		  request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Title and description appear in the system notification; the file goes into the app's
		// external files Downloads directory under fileName.
		request.setTitle(fileName);
		request.setDescription("文件正在下载中");
		// 漫游时不允许下载
		request.setAllowedOverRoaming(false);
		// 指定本地存储路径
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
		// 加入下载队列 --把一个新的下载加入系统的下载队列中，自动开始下载
		downManager.enqueue(request);
        //filter 注册广播
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if(pending++ == 0) context.registerReceiver(receiver, filter);
	}
	
	/**
     * 下载完成接口
     * 状态 {@link DownloadManager#STATUS_FAILED}、{@link DownloadManager#STATUS_PAUSED}、{@link DownloadManager#STATUS_RUNNING}、
     * {@link DownloadManager#STATUS_SUCCESSFUL}
     */
    public static interface DownloadListener{
    	public void onDownloadComplete(DownloadBean bean);
    }
	/**
	 * Fields start as empty strings; onReceive overwrites each with the cursor value, which can be
	 * null. Because every column is read with getString, status, reason and the sizes arrive as
	 * text.
	 */
	public static class DownloadBean{
		public String fileName = ""; // 下载后文件存放路径
		public String title = ""; // 标题
		public String status = ""; // 状态
		public String description = ""; // 描述
		public String totalSize = ""; // 总大小
		public String downloadSofar = ""; // 已下载的大小
		public String type = ""; //类型
		public String reason = ""; // 失败原因 错误码id
		public String uri = ""; // 下载地址
	}
	
	private static class DownLoadCompleteReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
            // Unregisters once every started download has sent its completion broadcast, even when
            // the query found no row. Only one completion is delivered per startDownload.
            if(listener != null){
            	// Falls back to -1 when the broadcast carries no id extra.
            	long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1); //下载消息的队列的id
            	if(downManager == null) {
            	    downManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            	}
            	DownloadManager.Query query = new DownloadManager.Query().setFilterById(downLoadId);
            	Cursor cursor = downManager.query(query);
            	if(cursor != null){
    				try{
    					// Only the first row is read; an empty result skips the listener but the
    					// broadcast still counts against pending below.
    					if(cursor.moveToFirst()) {
    	            		 // 下载后的文件目录
    	            		 String fileName = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));
    	            		 // 标题
    	            		 String title = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
    	            		 // 状态
    	        			 String status = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
    	        			 // 描述
    	        			 String description = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION));
    	        			 // 总大小
    	        			 String totalSize = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
    	        			 // 已下载的大小
    	        			 String downloadSofar = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
    	        			 // 类型
    	        			 String type = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE));
    	        			 // 失败原因 错误码id
    	        			 String reason = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
    	        			 // 下载地址
    	        			 String uri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
    	        			 
    	        			 DownloadBean bean = new DownloadBean();
    	        			 bean.fileName = fileName;
    	        			 bean.title = title;
    	        			 bean.status = status;
    	        			 bean.description = description;
    	        			 bean.totalSize = totalSize;
    	        			 bean.downloadSofar = downloadSofar;
    	        			 bean.type = type;
    	        			 bean.reason = reason;
    	        			 bean.uri = uri;
    	        			 
    	        			 // Runs on the thread delivering the broadcast, the main thread for a
    	        			 // receiver registered without a handler, while the cursor is still
    	        			 // open.
    	        			 listener.onDownloadComplete(bean);
    					}
    				}finally{
    					cursor.close();
    				}
            	}
            }
            if(receiver != null && --pending == 0){
                context.unregisterReceiver(receiver);
                // Clearing the field lets the next startDownload build and register a fresh
                // receiver.
                receiver = null;
            }
		}
	}
}
