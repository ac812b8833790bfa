/*
 * Provides static helpers: a random index, millisecond-to-"mm:ss" formatting, and a
 * point-in-polygon test done through an AMap polygon.
 */
package com.ys.tools;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;

import java.util.List;
import java.util.Random;

public final class Tool {

    // 获取一个随机的位置
    public static int getRandomPosition(int length) {
        // nextInt(length) yields 0 to length-1, so length must be positive or Random throws
        // IllegalArgumentException.
        Random random = new Random();
        return random.nextInt(length);
    }

    public static String formatTime(long musicTime) {

        // Trace for 125000 ms: the minutes, 2, become "02", and the remainder 5000 is padded to
        // "05000" and cut to "05", giving "02:05". Minutes of 10 or more stay unpadded.
        String minute = musicTime / 60000 + "";
        String second = musicTime % 60000 + "";
        if (minute.length() < 2) {
            minute = "0" + musicTime / 60000;
        } else {
            minute = musicTime / 60000 + "";
        }
        if (second.length() == 4) {
            second = "0" + musicTime % 60000;
        } else if (second.length() == 3) {
            second = "00" + musicTime % 60000;
        } else if (second.length() == 2) {
            second = "000" + musicTime % 60000;
        } else if (second.length() == 1) {
            second = "0000" + musicTime % 60000;
        }
        return minute + ":" + second.trim().substring(0, 2);
    }

    public static boolean polygonCon(AMap mapView, List<LatLng> latLngs, LatLng latLng) {
        PolygonOptions poPolygonOptions = new PolygonOptions();
        for (LatLng latlng : latLngs) {
            poPolygonOptions.add(latlng);
        }
        poPolygonOptions.visible(false);
        // The polygon is added as invisible, tested, then removed, so the map keeps nothing
        // afterwards.
        Polygon polygon = mapView.addPolygon(poPolygonOptions);
        boolean bContain = polygon.contains(latLng);
        polygon.remove();
        return bContain;
    }

}
