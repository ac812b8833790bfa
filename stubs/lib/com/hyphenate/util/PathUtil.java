// Stand-in for the Hyphenate chat SDK's com.hyphenate.util.PathUtil: where the chat keeps
// its files, under the app's files dir (set by EMClient.init).
package com.hyphenate.util;

import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** The image folder (files/hyphenate/image), created if missing. */
    public File getImagePath() {
        Context context = EMClient.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("EMClient.init(Context) has not been called");
        }
        File dir = new File(context.getFilesDir(), "hyphenate/image");
        dir.mkdirs();
        return dir;
    }
}
