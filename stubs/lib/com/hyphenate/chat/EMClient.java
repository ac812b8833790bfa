// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMClient: an IM service held in
// memory in this process. Accounts, conversations and messages live only while it runs.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMClient {

    // Error codes as the SDK numbers them.
    static final int INVALID_USER_NAME = 101;
    static final int INVALID_PASSWORD = 102;
    static final int USER_ALREADY_LOGIN = 200;
    static final int USER_AUTHENTICATION_FAILED = 202;

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager();
    /** IM user id -> password; an account is opened by its first login. */
    private final Map<String, String> accounts = new HashMap<>();
    private Context context;
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context (PathUtil places files under it). */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public synchronized Context getContext() {
        return context;
    }

    /**
     * Signs in. The first login of a user id opens its account with that password; later
     * logins must give the same password. The callback is called before this returns.
     */
    public void login(String username, String password, EMCallBack callback) {
        int code = 0;
        String error = null;
        synchronized (this) {
            if (TextUtils.isEmpty(username)) {
                code = INVALID_USER_NAME;
                error = "user name is empty";
            } else if (TextUtils.isEmpty(password)) {
                code = INVALID_PASSWORD;
                error = "password is empty";
            } else if (currentUser != null && !currentUser.equals(username)) {
                code = USER_ALREADY_LOGIN;
                error = currentUser + " is already logged in";
            } else if (accounts.containsKey(username) && !accounts.get(username).equals(password)) {
                code = USER_AUTHENTICATION_FAILED;
                error = "wrong password";
            } else {
                accounts.put(username, password);
                currentUser = username;
            }
        }
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.onSuccess();
        } else {
            callback.onError(code, error);
        }
    }

    /** Signs out; the user's conversations stay for the next login. Returns 0. */
    public synchronized int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    /** The signed-in IM user id, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }
}
