/*
 * Opens news detail screens and formats hit counts for display.
 */
package com.ys.tools;

import android.content.Context;

import com.ys.learnnews.activity.LearningNewsDetailsActivity;
import com.ys.learnnews.entity.EXPNews;

public class NewsTools {

    public static void openNewsDetail(Context context, EXPNews data) {
        // Concatenation turns each field into text, so a null id, url or title arrives as "null".
        LearningNewsDetailsActivity.toActivity(context, data.id + "", data.url + "", data.title + "");
    }

    /**
     * Caps the display at "99+": 42 gives "42" and 100 gives "99+".
     */
    public static String parseComment(int hits) {
        String res = "";
        if (hits <= 99) {
            res = hits + "";
        } else {
            res = "99+";
        }
        return res;
    }


}
