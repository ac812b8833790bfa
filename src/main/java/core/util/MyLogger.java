package core.util;

import android.util.Log;

/**
 * 日志输出统一入口
 */
public class MyLogger {

    /**
     * 调试日志，msg 为 null 时输出 "null"（Log 不接受 null）
     *
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        Log.d(tag == null ? "MyLogger" : tag, msg == null ? "null" : msg);
    }
}
