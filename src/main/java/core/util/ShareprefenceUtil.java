/*
 * Persists values through Android SharedPreferences. saveObject, readObject and clearObject
 * Java-serialize an object, Base64-encode it, and keep it in a preferences file named after the
 * key, under that same key. The typed helpers all share one file, "localdata". Every method
 * catches any exception and only prints its stack trace. Callers therefore learn of a failure only
 * through a fallback return value: null, "" or the default they passed in.
 */
package core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 手机本地存储数据<br>
 */
public class ShareprefenceUtil {

    /**
     * 保存对象到手机端本地
     * <br>
     *
     * @param c
     * @param key
     * @param obj
     */
    public static void saveObject(Context c, String key, Object obj) {
        // obj.toString() runs before the try block, so a null obj throws NullPointerException out
        // to the caller and nothing is stored.
        MyLogger.d("ShareprefenceUtil->saveObject", key);
        MyLogger.d("ShareprefenceUtil->saveObject", obj.toString());
        try {
            // Each object key gets its own preferences file with the same name, and MODE_PRIVATE
            // limits that file to this app.
            SharedPreferences sharedPrefrences = c.getSharedPreferences(key,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(obj);
            // 将字节流编码成base64的字符窜
            String oAuth_Base64 = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            // A non-Serializable obj makes writeObject throw NotSerializableException before this
            // line, so nothing is written. Base64.DEFAULT wraps the text into lines, and
            // readObject decodes with the same flag to undo it.
            editor.putString(key, oAuth_Base64);
            // commit writes synchronously before returning; its boolean result is not checked.
            editor.commit();
            // 关闭字节流
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取
     *
     * @param key
     * @return
     */
    public static Object readObject(Context c, String key) {
        MyLogger.d("ShareprefenceUtil->readObject", key);
        Object object = null;
        try {
            SharedPreferences sharedPrefrences = c.getSharedPreferences(key,
                    Context.MODE_PRIVATE);// 据名称找到指定文件，如果找不到则返回默认值"";
            // A missing key and a key emptied by clearObject both yield "" here, and both end in a
            // null return.
            String productBase64 = sharedPrefrences.getString(key, "");
            MyLogger.d("ShareprefenceUtil->readObject", productBase64);
            // 读取字节
            if (productBase64.equals("")) {
                return null;
            }
            // 使用Base64解码
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // Decodes with the same DEFAULT flag that saveObject used for encoding.
            byte[] base64 = Base64.decode(productBase64, Base64.DEFAULT);
            // 封装到字节流
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            // 再次封装
            ObjectInputStream bis = new ObjectInputStream(bais);
            // 读取对象
            object = bis.readObject();
            // 关闭字节流
            bais.close();
        } catch (Exception e) {
            // Malformed Base64, truncated stream data or a stored class that cannot be loaded
            // lands here, and the method returns null.
            e.printStackTrace();
        }
        // Returns the deserialized object as Object, so the caller must cast it to the type that
        // was saved.
        return object;
    }

    /**
     * 清除某个对象
     *
     * @param c
     * @param key
     */
    public static void clearObject(Context c, String key) {
        MyLogger.d("ShareprefenceUtil->clearObject", key);
        try {
            SharedPreferences sharedPrefrences = c.getSharedPreferences(key,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            // Writes an empty string instead of removing the key. readObject treats that empty
            // string as absent and returns null.
            editor.putString(key, "");
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储数据到本地用于持久化保存<br>
     *
     * @param c
     * @param key
     * @param value
     */
    public static void saveData(Context c, String key, String value) {
        try {
            // "localdata" holds every value written by the typed helpers, so one key name must
            // always be used with the same type.
            SharedPreferences sharedPrefrences = c.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            editor.putString(key, value);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always stores under the fixed key "lastUdateTime"; read it back with getDataLong(c,
     * "lastUdateTime", fallback).
     */
    public static void saveDataLong(Context c, long lastUdateTime) {
        try {
            SharedPreferences sharedPrefrences = c.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            editor.putLong("lastUdateTime", lastUdateTime);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存数据
     * <br>
     *
     * @param c
     * @param key
     * @param value
     */
    public static void saveDataInt(Context c, String key, int value) {
        try {
            SharedPreferences sharedPrefrences = c.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getData(Context c, String key) {
        try {
            SharedPreferences sharedPrefrences = c.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            // If the key holds a non-String value, such as an int from saveDataInt, getString
            // throws ClassCastException and the catch returns "".
            return sharedPrefrences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * i is unboxed for getLong inside the try. Passing null throws NullPointerException, which is
     * caught, so the call returns null whether or not the key exists.
     */
    public static Long getDataLong(Context c, String key, Long i) {
        try {
            SharedPreferences sharedPrefrences = c.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            return sharedPrefrences.getLong(key, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 获取保存Int值
     * <br>
     *
     * @param c
     * @param key
     * @return
     */
    public static int getDataInt(Context c, String key, int i) {
        try {
            SharedPreferences sharedPrefrences = c.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            // A key holding another type, including "" left by clearData, throws
            // ClassCastException and falls back to i.
            return sharedPrefrences.getInt(key, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * A null value throws NullPointerException when unboxed for putBoolean; it is caught, and
     * nothing is saved.
     */
    public static void saveDataBoolean(Context c, String key, Boolean value) {
        try {
            SharedPreferences sharedPrefrences = c.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            editor.putBoolean(key, value);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As with getDataLong, a null fallback throws NullPointerException when unboxed, so this
     * returns null even when a boolean is stored.
     */
    public static Boolean getDataBoolean(Context c, String key, Boolean value) {
        try {
            SharedPreferences sharedPrefrences = c.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            return sharedPrefrences.getBoolean(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void clearData(Context c, String key) {
        try {
            SharedPreferences sharedPrefrences = c.getSharedPreferences(
                    "localdata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            // Stores "" rather than removing the key. getData then returns "", the same as for a
            // missing key, while getDataInt or getDataLong on this key fall back to their default.
            editor.putString(key, "");
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
