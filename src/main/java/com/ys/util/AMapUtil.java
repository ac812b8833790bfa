/*
 * Formats millisecond timestamps as year-month-day hour:minute:second text in the device's time
 * zone.
 */
package com.ys.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 高德定位的辅助方法
 */
public class AMapUtil {

    /**
     * 定位时间转为文字
     */
    public static String convertToTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
