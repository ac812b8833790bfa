// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMTextMessageBody: a text message's
// content.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    EMTextMessageBody(String message) {
        this.message = message;
    }

    /** The text. */
    public String getMessage() {
        return message;
    }
}
