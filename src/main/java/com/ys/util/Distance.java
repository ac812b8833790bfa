/*
 * Computes the great-circle distance between two longitude/latitude points with the haversine
 * formula on a sphere, truncated to whole kilometres; main prints two samples.
 */
package com.ys.util;

public class Distance {
    /**
     * Radius in metres, so s below is in metres before conversion.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    public static void main(String[] args) {
    	double lng1, lat1 ;// 西安的经纬度
    	lng1=108.9;
    	lat1=34.1;
    	double lng2, lat2;
    	lng2=115.464806;
    	lat2=38.873891;
        System.out.println("经纬度结果:" + getDistance(lng1, lat1, lng2, lat2));
        System.out.println("经纬度结果:" + getDistance(0, 0, 0, 0));

    }

    /**
     *
     * @param longitude1 经度1
     * @param latitude1  纬度1
     * @param longitude2
     * @param latitude2
     * @return 两点距离（整公里）
     */

    public static double getDistance(double longitude1, double latitude1,
                              double longitude2, double latitude2) {
        double Lat1 = rad(latitude1); // 纬度
        double Lat2 = rad(latitude2);
        double a = Lat1 - Lat2;//两点纬度之差
        double b = rad(longitude1) - rad(longitude2); //经度之差
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2), 2)));//计算两点距离的公式
        s =s *EARTH_RADIUS;//弧长乘地球半径（半径为米）
        // Math.round returns a long, so both divisions are integer: 1234567.89 m becomes
        // 12345678900, then 1234567, then 1234, returned as 1234.0; anything under 1000 m gives 0.
        s =Math.round(s * 10000) / 10000 / 1000;//整数除法，换算为整公里
        return s;
    }


    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
}
