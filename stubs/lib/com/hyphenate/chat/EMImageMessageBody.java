// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMImageMessageBody: an image
// message's file (getLocalUrl / getRemoteUrl).
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {

    EMImageMessageBody(String localUrl) {
        super(localUrl);
    }
}
