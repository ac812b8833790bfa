// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMContactManager: the signed-in
// user's contacts in the in-memory IM service.
package com.hyphenate.chat;

import android.text.TextUtils;

public class EMContactManager {

    EMContactManager() {
    }

    /** Removes a contact: the conversation with that user and its messages are deleted. */
    public void deleteContact(String username) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            throw new IllegalStateException("not logged in");
        }
        if (TextUtils.isEmpty(username)) {
            throw new IllegalArgumentException("user name is empty");
        }
        EMClient.getInstance().chatManager().deleteConversation(me, username);
    }
}
