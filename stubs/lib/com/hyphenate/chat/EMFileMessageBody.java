// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMFileMessageBody: a message that
// carries a file (also the base of the image and video bodies).
package com.hyphenate.chat;

import java.io.File;

public class EMFileMessageBody extends EMMessageBody {

    private final String localUrl;
    /** Set by EMChatManager.sendMessage: where the service holds the file. */
    String remoteUrl;

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    /** The file's path on this device. */
    public String getLocalUrl() {
        return localUrl;
    }

    /** The file's address in the IM service ("file://…" here); null until sent. */
    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getFileName() {
        return new File(localUrl).getName();
    }

    /** The file's size in bytes (0 if it is missing). */
    public long getFileSize() {
        return new File(localUrl).length();
    }
}
