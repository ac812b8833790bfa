/*
 * Reads and writes small user settings in the SharedPreferences file named "message": the
 * notification sound switch, the login mobile and password, the uid, and the IM user id and
 * password. Every method opens that file through AppContext with mode 0, which is private mode.
 * Every setter writes with commit, which blocks until the value is stored. The string getters
 * return "" when a key has never been written.
 */
package com.ys.tools;

import android.content.SharedPreferences;

import core.AppContext;

public class MessageNotifyTool {

    /**
     * stat must not be null, because putBoolean takes a primitive and a null Boolean throws
     * NullPointerException on unboxing.
     */
    public static void changeMessageState(final Boolean stat) {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        // This method and getMessageState share the key "notice_volice_on", so renaming the key in
        // only one place would break the pairing.
        message.edit().putBoolean("notice_volice_on", stat).commit();
    }

    public static Boolean getMessageState() {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        // Defaults to true, so notifications count as on until changeMessageState stores false.
        Boolean b = message.getBoolean("notice_volice_on", true);
        return b;
    }

    public static String getLoginMobile() {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        String value = message.getString("LoginMobile", "");
        return value;
    }

    public static String getLoginPwd() {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        String value = message.getString("LoginPwd", "");
        return value;
    }

    public static void setLoginMobile(String value) {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        message.edit().putString("LoginMobile", value).commit();
    }

    public static void setLoginPwd(String value) {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        message.edit().putString("LoginPwd", value).commit();
    }

    /**
     * The key "uid" is shared with getUid below; each setter is matched to its getter only by
     * these literal key strings.
     */
    public static void setUid(String value) {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        message.edit().putString("uid", value).commit();
    }

    public static String getUid() {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        String value = message.getString("uid", "");
        return value;
    }

    public static void setImUserid(String value) {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        message.edit().putString("imUserid", value).commit();
    }

    public static void setImPassword(String value) {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        message.edit().putString("imPassword", value).commit();
    }

    public static String getImUserid() {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        String value = message.getString("imUserid", "");
        return value;
    }

    public static String getImPassword() {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        String value = message.getString("imPassword", "");
        return value;
    }

}
