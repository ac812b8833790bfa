// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk): the push service can't be had, so it only hands out
// this install's client id, made once and kept in SharedPreferences.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "igexin_push";
    private static final String KEY_CLIENT_ID = "client_id";

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The same 32-hex-digit id on every call for this install. */
    public synchronized String getClientid(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).commit();
        }
        return id;
    }
}
