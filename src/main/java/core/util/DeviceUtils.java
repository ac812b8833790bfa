/*
 * Static accessors that report the device's OS release string, its default locale language code
 * and its brand from android.os.Build and Locale.
 */
package core.util;

import android.os.Build;

import java.util.Locale;

/**
 * 设备信息，用于请求里的 gl_os 等公共参数
 */
public class DeviceUtils {

    /**
     * 系统版本号，如 "9"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 系统当前语言，如 "zh"
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 手机品牌，如 "Xiaomi"
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
