// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMVideoMessageBody: a video
// message's file, its thumbnail image and its length.
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMFileMessageBody {

    private final String localThumb;
    private final int duration;

    EMVideoMessageBody(String localUrl, String localThumb, int duration) {
        super(localUrl);
        this.localThumb = localThumb;
        this.duration = duration;
    }

    /** Path of the thumbnail image. */
    public String getLocalThumb() {
        return localThumb;
    }

    /** Length in seconds. */
    public int getDuration() {
        return duration;
    }
}
