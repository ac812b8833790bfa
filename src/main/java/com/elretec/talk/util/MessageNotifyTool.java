/*
 * Static helpers that read and write one shared preferences store named "message", opened in mode
 * 0, through the application context. They hold a notice-sound flag, the saved login mobile and
 * password, a user id, and a login type. Each call reopens the store, so callers need no setup or
 * call order beyond AppContext being available. Writes use commit(), which writes synchronously
 * before returning.
 */
package com.elretec.talk.util;

import android.content.SharedPreferences;

import core.AppContext;

public class MessageNotifyTool {
    public static void changeMessageState(Boolean stat) {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        // The key spelling "notice_volice_on" must match the one read in getMessageState, or the
        // flag is lost.
        message.edit().putBoolean("notice_volice_on", stat).commit();
    }

    public static Boolean getMessageState() {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        // Defaults to true, so sound counts as on until something stores false.
        return message.getBoolean("notice_volice_on", true);
    }

    public static String getLoginMobile() {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        // An empty string, not null, means nothing was saved.
        return message.getString("LoginMobile", "");
    }

    public static String getLoginPwd() {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        return message.getString("LoginPwd", "");
    }

    public static void setLoginMobile(String mobile) {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        message.edit().putString("LoginMobile", mobile).commit();
    }

    public static void setLoginPwd(String pwd) {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        message.edit().putString("LoginPwd", pwd).commit();
    }

    public static void setAccunt(String uid) {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        message.edit().putString("uid", uid).commit();
    }

    public static String getAccunt() {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        // Reads the value stored by setAccunt under "uid"; an empty string means none was stored.
        return message.getString("uid", "");
    }

    public static int getLoginType() {
        SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", 0);
        // Returns 0 when nothing is stored; nothing in this class writes "LoginType".
        return message.getInt("LoginType", 0);
    }
}
