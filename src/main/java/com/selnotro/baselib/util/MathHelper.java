/*
 * Converts two coordinates given in degrees into the great-circle distance between them. It works
 * in radians and returns kilometres.
 */
package com.selnotro.baselib.util;

public class MathHelper {
    
    // 半正矢公式计算球面距离，地球半径取6371，结果单位为千米
    public static double getDistance(double lat1, double lat2, double lng1, double lng2){
        // Arguments come as both latitudes, then both longitudes. Each delta is halved because the
        // formula squares the sine of the half angle.
        double halfDLat = (lat2 - lat1) * Math.PI / 180.0 / 2.0;
        double radLat1 = (lat1 * Math.PI / 180.0);
        double radLat2 = (lat2 * Math.PI / 180.0);
        double halfDLng = (lng2 - lng1) * Math.PI / 180.0 / 2.0;
        double a = Math.sin(halfDLat) * Math.sin(halfDLat) + Math.cos(radLat1)*Math.cos(radLat2)*Math.sin(halfDLng)*Math.sin(halfDLng);
        double s = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
         s = s * 6371;
        return s;
     }
}
