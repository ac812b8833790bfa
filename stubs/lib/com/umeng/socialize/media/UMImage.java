// Stand-in for the Umeng share SDK's UMImage (com.umeng.socialize): an image to share, from a resource, URL, bitmap or file.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    /** How the image would be shrunk for the platform: by scaling or by JPEG quality. */
    public CompressStyle compressStyle = CompressStyle.SCALE;

    private final Object source;
    private UMImage thumb;

    public UMImage(Context context, int resId) {
        source = resId == 0 ? null : Integer.valueOf(resId);
    }

    public UMImage(Context context, String url) {
        source = url == null || url.isEmpty() ? null : url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    public UMImage(Context context, File file) {
        source = file == null || !file.isFile() ? null : file;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** True when there is no image to send: resource 0, empty URL, null or recycled bitmap, missing file. */
    public boolean isEmpty() {
        return source == null;
    }

    @Override
    public String toString() {
        String what = source instanceof Integer ? "res:" + source
                : source instanceof Bitmap ? "bitmap " + ((Bitmap) source).getWidth() + "x" + ((Bitmap) source).getHeight()
                : String.valueOf(source);
        return "UMImage{" + what + ", " + compressStyle + (thumb != null ? ", thumb " + thumb : "") + "}";
    }
}
