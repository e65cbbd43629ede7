/*
 * Static helpers that report storage state, well-known system directory paths, filesystem capacity
 * through StatFs, and RAM usage parsed from /proc/meminfo. getMemoryUsedRate builds on
 * getMemoryFreeRate, which in turn builds on getDeviceMemory. The other methods stand alone, and
 * the class holds no state.
 */
package com.selnotro.baselib.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;

import java.util.HashMap;

/**
 * 存储空间帮助类
 */
public class StorageHelper {
	
	/**
	 * 查看SD卡是否存在
	 * 
	 * @return true SD卡存在
	 */
	
	public static boolean checkSDCardMount(){
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        // Media mounted read-only still counts as present, because the result is true when either
        // flag is set; every other state returns false.
        if(Environment.MEDIA_MOUNTED.equals(state)){
        	mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
        	mExternalStorageAvailable = true;
        	mExternalStorageWriteable = false;
        }
        return mExternalStorageAvailable || mExternalStorageWriteable;
    }
	
	  /**
     * 得到SD卡路径
     * 
     * @return
     */
    public static String getSDCardpath() {
        return Environment.getExternalStorageDirectory()
                .toString() ;
    }
    
    /**
     * 得到临时文件存放路径
     * 
     * @return
     */
    public static String getTemppath() {
    	// Returns a fixed path without checking that it exists or can be written.
    	return "/data/local/tmp";
    }
    
    /**
     * 取得系统的下载缓存地址
     * 
     * @return
     */
    public static String getDownloadCachepath() {
        return Environment.getDownloadCacheDirectory().toString();
    }
    
    /**
     * 取得系统数据存放地址
     * 
     * @return
     */
    public static String getDatapath() {
        return Environment.getDataDirectory().toString();
    }

    /**
     * 得到系统根目录
     * 
     * @return
     */
    public static String getRootpath() {
        return Environment.getRootDirectory().toString();
    }
    
    /**
     * 取得可用空间
     * 
     * @param filePath
     * @return
     */
    @SuppressLint("NewApi")
	public static long getAvailableSize(String filePath) {
        // Free bytes are available blocks times block size; for example, 1000 blocks of 4096 bytes
        // give 4096000.
        StatFs stat = new StatFs(filePath);
        long size = stat.getBlockSizeLong();
        return stat.getAvailableBlocksLong() * size;
    }
    
    /**
     * 取得总共空间
     * 
     * @param filePath
     * @return
     */
    @SuppressLint("NewApi")
	public static long getTotalSize(String filePath) {
        StatFs stat = new StatFs(filePath);
        long size = stat.getBlockSizeLong();
        // Total bytes count every block on the filesystem, including those not available to apps.
        return stat.getBlockCountLong() * size;
    }

    /**
     * 取得内存已使用百分比
     * <p>MemTotal:         371008 kB <br>
     　　MemFree:           99416 kB <br>
     　　Buffers:           10032 kB<br>
     　　Cached:           104304 kB<br>
     　　SwapCached:            0 kB<br>
     　　Active:           128500 kB<br>
     　　Inactive:          98732 kB<br></p>
     * @return
     */
    public static float getMemoryUsedRate(){
    	// With the sample figures above, the free rate is about 0.576, so the used rate is about
    	// 0.424; a failed read gives a free rate of 0 and so a used rate of 1.
    	return 1 - StorageHelper.getMemoryFreeRate();
    }

    /**
     * 取得内存空闲百分比 <br>
     * 
     * （MemFree+Buffers+Cached）/ MemTotal<br>
     * 
     * <p>MemTotal:         371008 kB <br>
     　　MemFree:           99416 kB <br>
     　　Buffers:           10032 kB<br>
     　　Cached:           104304 kB<br>
     　　SwapCached:            0 kB<br>
     　　Active:           128500 kB<br>
     　　Inactive:          98732 kB<br></p>
     * @return
     */
    public static float getMemoryFreeRate(){
    	HashMap<String, Long> demoryInfo = getDeviceMemory();
    	if(!CollectionHelper.isEmpty(demoryInfo)){
    		long total = demoryInfo.get("MemTotal");
    		long free = demoryInfo.get("MemFree");
    		long buffers = demoryInfo.get("Buffers");
    		long cached = demoryInfo.get("Cached");
    		
    		// The 1.0f factor forces float division; with the sample figures, (99416 + 10032 +
    		// 104304) / 371008 = 213752 / 371008 ≈ 0.576.
    		return (free + buffers + cached) / (total * 1.0f);
    	}
    	
    	// When CollectionHelper reports the map empty, the result is 0, which getMemoryUsedRate
    	// turns into 1.
    	return 0.0f;
    }

    /**
     * 取得设备内存信息
     * 内存信息格式：<br>
     * <p>MemTotal:         371008 kB <br>
     　　MemFree:           99416 kB <br>
     　　Buffers:           10032 kB<br>
     　　Cached:           104304 kB<br>
     　　SwapCached:            0 kB<br>
     　　Active:           128500 kB<br>
     　　Inactive:          98732 kB<br></p>
     * 
     * @return
     */
    public static HashMap<String, Long> getDeviceMemory(){
    	HashMap<String, Long> memoryInfo = null;
    	try{
	    	String content = FileHelper.readFile("/proc/meminfo");
	    	if(content != null){
	    		// Splitting on the "kB" unit turns each line into one chunk such as "MemTotal:
	    		// 371008 ", with the previous line's newline left at its start for trim to remove.
	    		String[] itemArray = content.split("kB");
	    		if(itemArray != null && itemArray.length > 0){
	    			memoryInfo = new HashMap<String, Long>();
	    			for(String item : itemArray){
	    				if(StringHelper.isNotEmpty(item)){
	    					String[] info = item.split(":");
	    					// Only chunks with exactly one colon are kept, with key and value
	    					// trimmed; a non-numeric value throws, which ends the loop with
	    					// whatever entries were already added.
	    					if(info != null && info.length == 2){
	    						memoryInfo.put(info[0].trim(), Long.parseLong(info[1].trim()));
	    					}
	    				}
	    			}
	    		}
	    	
	    	}
    	} catch(Exception e){
    		//ignore
    	}
    	// Returns null when the file content was null or reading it threw.
    	return memoryInfo;
    }
    
    /**
     * 取得用户存储空间剩余
     * 
     * @return
     */
    @SuppressLint("NewApi")
	public static long getAvailableRomMemroySize(){
		// Applies the same computation as getAvailableSize to the data directory.
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
	}

    /**
     * 取得用户存储空间总共
     * 
     * @return
     */
    @SuppressLint("NewApi")
	public static long getTotalRomMemorySize(){
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long size = stat.getBlockSizeLong();
		return stat.getBlockCountLong() * size;
	}

}
