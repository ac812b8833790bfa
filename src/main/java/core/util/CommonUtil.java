/*
 * Static helpers with no shared state: empty checks, lenient conversions from Object to String,
 * int, boolean and double that fall back to empty or zero values, a host check for comma-separated
 * URLs, toasts posted to the main thread, dp and px conversion, path and bitmap-file helpers, and
 * reflection or fastjson rendering of objects. The Object overload of isNullOrEmpty forwards
 * strings and TextViews to the typed overloads.
 */
package core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 常用工具方法
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";

    /**
     * 字符串为 null 或去掉首尾空白后为空
     *
     * @param str
     * @return
     */
    public static boolean isNullOrEmpty(String str) {
        // trim() makes an all-whitespace string count as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 输入框没有输入内容（只有空白也算空）
     *
     * @param tv
     * @return
     */
    public static boolean isNullOrEmpty(TextView tv) {
        return tv == null || tv.getText() == null || isNullOrEmpty(tv.getText().toString());
    }

    /**
     * 任意对象判空：null、空字符串、空集合、空 Map、空数组都算空
     *
     * @param obj
     * @return
     */
    public static boolean isNullOrEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // Checked in order; any type not listed here, such as a Number, is never empty.
        if (obj instanceof CharSequence) {
            return isNullOrEmpty(obj.toString());
        }
        if (obj instanceof TextView) {
            return isNullOrEmpty((TextView) obj);
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    /**
     * null 转为 ""，其他取 toString
     */
    public static String null2String(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * 逗号分隔的每个网址都是 http(s)，且与 base 同一主机
     */
    public static boolean isHostOf(String urls, String base) {
        String host = Uri.parse(null2String(base)).getHost();
        for (String url : null2String(urls).split(",")) {
            Uri uri = Uri.parse(url);
            if (host == null || !host.equals(uri.getHost()) || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 转为 int，null 或无法转换时为 0；"12.6" 这样的小数取整数部分
     */
    public static int null2Int(Object obj) {
        if (obj == null) {
            return 0;
        }
        if (obj instanceof Number) {
            // Number.intValue truncates, so 12.9 gives 12.
            return ((Number) obj).intValue();
        }
        String str = obj.toString().trim();
        if (str.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            try {
                // Second try for decimal or out-of-range text: the cast truncates toward zero, so
                // "-3.9" gives -3, and "3000000000" is clamped to Integer.MAX_VALUE.
                return (int) Double.parseDouble(str);
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }

    /**
     * 转为 boolean，只有 Boolean.TRUE 或字符串 "true"(不分大小写) 为 true
     */
    public static boolean null2Boolean(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        // Any other object counts as true only when its trimmed text is "true", so "1" or "yes"
        // give false.
        return "true".equalsIgnoreCase(obj.toString().trim());
    }

    /**
     * 转为 double，null 或无法转换时为 0.0
     */
    public static double null2Double(Object obj) {
        if (obj == null) {
            return 0.0;
        }
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        String str = obj.toString().trim();
        if (str.length() == 0) {
            return 0.0;
        }
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * 短提示；不在主线程时转到主线程显示
     *
     * @param context
     * @param msg
     */
    public static void showToast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        // Toast.makeText needs a Looper thread, so calls from other threads are posted to the main
        // looper; a null message shows as an empty toast.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 32 dp at density 3.0 gives 96, and 1
        // dp at density 1.5 gives (int) 2.0 = 2.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px 转 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 取路径最后一段，带前面的分隔符，如 ("/a/b/c.jpg", "/") 得 "/c.jpg"，
     * 调用处直接拼在目录后面：cacheDir + getPathName(url, File.separator)
     * <br>
     * 没有分隔符时在前面补上分隔符
     *
     * @param url
     * @param separator
     * @return
     */
    public static String getPathName(String url, String separator) {
        // A null url yields the bare separator.
        if (url == null) {
            return separator;
        }
        int index = url.lastIndexOf(separator);
        if (index < 0) {
            return separator + url;
        }
        return url.substring(index);
    }

    /**
     * 保存图片到应用缓存目录(jpg)，返回文件路径；失败返回 ""
     *
     * @param bitmap
     * @return
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File dir = AppContext.getInstance().getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name holds the current time in milliseconds, one new file per call.
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 对象的非空字段转为请求参数，字段名为 key（含父类的字段，跳过 static）
     *
     * @param obj
     * @return
     */
    public static Map<String, String> objectToMap(Object obj) {
        Map<String, String> map = new HashMap<String, String>();
        if (obj == null) {
            return map;
        }
        Class<?> type = obj.getClass();
        // Walks from the runtime class up through each superclass and stops before Object, so a
        // subclass of IdEntity also yields id and addTime.
        while (type != null && type != Object.class) {
            for (Field field : type.getDeclaredFields()) {
                // Synthetic fields, such as the outer-instance reference of an inner class, are
                // skipped along with static ones.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                // 子类的同名字段优先
                if (map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    // Null values are left out; other values use toString, so a Date is sent in
                    // its default text form.
                    if (value != null) {
                        map.put(field.getName(), value.toString());
                    }
                } catch (Exception e) {
                    // A field that cannot be read is logged and skipped; the rest are still
                    // collected.
                    MyLogger.d(TAG, "objectToMap " + field.getName() + ": " + e.getMessage());
                }
            }
            type = type.getSuperclass();
        }
        return map;
    }

    /**
     * 对象转为可读字符串(JSON)，用于日志
     *
     * @param obj
     * @return
     */
    public static String ObjectToString(Object obj) {
        if (obj == null) {
            return "null";
        }
        try {
            // fastjson serialization; if it throws, the object's own toString is used.
            return JSON.toJSONString(obj);
        } catch (Exception e) {
            return obj.toString();
        }
    }
}
