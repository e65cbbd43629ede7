/*
 * Gathers network facts for an Android context: the IP and MAC address, whether and how the device
 * is connected, roaming state, and a per-uid traffic rate. Address lookups try WifiManager first,
 * then fall back to scanning NetworkInterface entries, returning an empty string when both find
 * nothing. Connection checks query ConnectivityManager, and getNetType maps the active network
 * onto the NONE, WIFI, WAP and NET codes. Traffic figures come from per-uid counters under /proc.
 * getNetworkRate blocks the calling thread for one second between two samples.
 */
package com.selnotro.baselib.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.selnotro.logs.LogHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetHelper {
    
    /**
     * Shared by the static methods to record exceptions caught during address lookups.
     */
    protected static LogHelper log = LogHelper.getInstance("NetHelper");
    
    
    /**
     * Codes returned by getNetType. NONE also covers connected networks that are neither mobile
     * nor Wi-Fi.
     */
    public static final int NONE = -1;
    public static final int WAP = 2;
    public static final int NET = 3;
    public static final int WIFI = 1;
    
    public static String getIPAdress(Context context) {
        String ip = "";
        
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); //获取wifi服务
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();//获取wifiInfo
         if(wifiInfo != null){
             // An address of 0 means Wi-Fi has none, which sends the lookup on to the interface
             // scan below.
             int ipAddress = wifiInfo.getIpAddress();
             if(ipAddress != 0){
                    return intToIp(ipAddress);
             }
         }
         
        
        try {
            Enumeration<NetworkInterface> enNetworkInterface = NetworkInterface.getNetworkInterfaces();
            // The first non-loopback address of any family is taken, IPv4 or IPv6, since no family
            // is filtered.
            while (enNetworkInterface.hasMoreElements() && ip.equals("")) {
                NetworkInterface networkInterface = enNetworkInterface.nextElement();
                if(networkInterface != null){
                    Enumeration<InetAddress> enInetAddress = networkInterface.getInetAddresses();
                    while (enInetAddress.hasMoreElements()) {
                        InetAddress inetAddress = enInetAddress.nextElement();
                        if(inetAddress != null && !inetAddress.isLoopbackAddress()){
                            ip = inetAddress.getHostAddress();
                            if(!ip.equals("")){
                                // The outer loop stops too, once ip is set: the first match wins.
                                break;
                            }
                            
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including a null interface list, is logged and leaves the result as an
            // empty string.
            e.printStackTrace();
            log.info("===getIPAdress====Exception: " + e.toString());
        }
        
        return ip;
    }
    
    
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getMacAdress(Context context) {
        String mac = "";
        
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); //获取wifi服务
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();//获取wifiInfo
        
        if(wifiInfo != null){
            // A non-empty Wi-Fi MAC wins. Otherwise the first interface with a six-byte hardware
            // address is formatted.
            String wifiMac = wifiInfo.getMacAddress();
            if(wifiMac != null && !wifiMac.equals("")){
                return wifiMac;
            }
        }
        
        try {
            Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
            while (networks.hasMoreElements()) {
                NetworkInterface network = networks.nextElement();
                if(network != null){
                    byte[] by = network.getHardwareAddress();
                    if(by != null && by.length == 6){
                        mac = byteToMac(by);
                        if(!mac.equals("")){
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            log.info("===getMacAdress====Exception: " + e.toString());
        }

        return mac;
    }
    
    private static String byteToMac(byte[] b) {
        if(b == null || b.length != 6){
            return "";
        }
        
        StringBuilder builder = new StringBuilder();
        for(byte bb : b){
            // Masking undoes sign extension: (byte)0xAB is -85 as an int but 171 after & 0xFF.
            int value = bb & 0xFF;
            // Two hex digits per byte, so 0x0A becomes "0a".
            builder.append(String.format("%02x:", value));
        }
        // Drops the trailing colon, so six bytes give 17 characters such as "00:1a:2b:3c:4d:5e".
        return builder.substring(0, builder.length() - 1);
    }
    
    
    /**
     * 整型的ip转换成点分形式的字符串ip
     */
    private static String intToIp(int i) {
        // The low byte becomes the first octet, so 0x0100A8C0 becomes 192.168.0.1.
        return new StringBuilder().append(i & 0xFF).append(".")
                .append((i >> 8) & 0xFF).append(".")
                .append((i >> 16) & 0xFF).append(".")
                .append((i >> 24) & 0xFF).toString();
    }
    
    
    //检查当前是否有可用的网络连接
    public static boolean detectNetWork(Context context) {
        if(context == null){
           return false;
        }
        
        // Looks only at the currently active network, unlike isNetworkAvailable, which accepts any
        // connected network.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null){
            return false;
        }
        
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
    
    public static int getNetType(Context context){
        int type = NONE;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        
        if(null == info || !info.isConnected()){
            type = NONE;
        }else{
            int netType = info.getType();
            if (netType == ConnectivityManager.TYPE_MOBILE) { //判断是否使用的是手机网络接入点
                // A mobile network whose extra info ends in "net" in any case, such as "cmnet",
                // counts as NET. Anything else, null included, counts as WAP.
                String extraInfo = info.getExtraInfo();
                if (extraInfo != null && extraInfo.toLowerCase().endsWith("net")) {
                    type = NET;
                } else {
                    type = WAP;
                }
            } else if (netType == ConnectivityManager.TYPE_WIFI) {    
                type = WIFI;
            }
        }
        
        return type;
    }
    
    /**
     * 判断网络连接是否已开
     * true 已打开 false 未打开
     */
     public static boolean isNetworkAvailable(Context context) {  
        if(context == null){
            return false;
        }
        
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if (cm == null) {
            return false; 
       } else { 
           // Scans every network, not just the active one, so a single connected entry is enough
           // to return true.
           NetworkInfo[] info = cm.getAllNetworkInfo(); 
           if (info != null) {                    
               for (int i = 0; i < info.length; i++) { 
                   if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                       return true;
                   } 
               } 
           } 
       } 
       return false; 
    } 
    
    /**
     * Instance method, so callers need a NetHelper object. It returns true only when the active
     * network is mobile and telephony reports roaming.
     */
    public boolean isNetworkRoaming(Context context){
        if(context == null){
            return false;
        }
        
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null){
            return false;
        }
        
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isMobile = false;
        if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
            isMobile = true;
        }
        
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isRoaming = false;
        if(isMobile && tm.isNetworkRoaming()){
            isRoaming = true;
        }
        
        return isRoaming;
    }
    
    public static long getAppReceiveTotal(String uid) {
		if (StringHelper.isEmpty(uid)) {
			return 0;
		}

		// Reads the kernel's per-uid TCP byte counter. An empty uid or an empty read gives 0, and
		// Long.parseLong throws NumberFormatException on text that is not a plain decimal number.
		String tcpRcvPath = "/proc/uid_stat/" + uid + "/tcp_rcv";
		String tcpRcv = FileHelper.readFile(tcpRcvPath);
		if (StringHelper.isNotEmpty(tcpRcv)) {
			return Long.parseLong(tcpRcv);
		} else {
			return 0;
		}
    }
    
    public static long getAppSendTotal(String uid) {
		if (StringHelper.isEmpty(uid)) {
			return 0;
		}

		String tcpSndPath = "/proc/uid_stat/" + uid + "/tcp_snd";
		String tcpSnd = FileHelper.readFile(tcpSndPath);
		if (StringHelper.isNotEmpty(tcpSnd)) {
			return Long.parseLong(tcpSnd);
		} else {
			return 0;
		}
	}
    
    public static int getNetworkRate(String uid) {
        // Summing both directions before and after a one-second sleep gives bytes per second:
        // totals of 10000 then 12500 yield 2500.
        long lastTraffic = getAppReceiveTotal(uid) + getAppSendTotal(uid);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it. The second sample is then
            // taken early, and the rate covers less than a second.
            Thread.currentThread().interrupt();
        }
        long traffic = getAppReceiveTotal(uid) + getAppSendTotal(uid);
        return (int) Math.abs((traffic - lastTraffic));
    }

}
