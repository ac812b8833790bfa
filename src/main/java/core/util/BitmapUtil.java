/*
 * Static helpers: addBitmap scales two bitmaps to a shared width with scaleToWidth and draws them
 * one above the other on a new white canvas, and saveFile writes a bitmap to disk in the format
 * implied by the path.
 */
package core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片拼接与保存
 */
public class BitmapUtil {

    /**
     * 上下拼接两张图：first 在上，second 在下
     * <br>
     * 宽度不同时按比例缩放其中一张，isBaseMax 为 true 以宽的为准放大窄的，false 以窄的为准缩小宽的
     *
     * @param first
     * @param second
     * @param isBaseMax
     * @return 拼好的新图；second 为 null 时返回 first
     */
    public static Bitmap addBitmap(Bitmap first, Bitmap second, boolean isBaseMax) {
        // With first null the result is second, which may itself be null.
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        // For widths 720 and 1080 with isBaseMax true, width is 1080 and a 720x1280 first image
        // becomes 1080x1920; with false, width is 720 and the wider one shrinks.
        int width = isBaseMax ? Math.max(first.getWidth(), second.getWidth())
                : Math.min(first.getWidth(), second.getWidth());
        Bitmap top = scaleToWidth(first, width);
        Bitmap bottom = scaleToWidth(second, width);

        Bitmap result = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White shows through wherever the drawn bitmaps have transparent pixels.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return result;
    }

    /**
     * 保存为 jpg（.png 结尾存 png），目录不存在时创建
     *
     * @param bitmap
     * @param path
     * @throws IOException
     */
    public static void saveFile(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) {
            throw new IOException("bitmap is null");
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Only a .png ending, in any letter case, gives PNG; any other path is written as JPEG at
        // quality 90.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 等比缩放到指定宽度
     */
    private static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        if (bitmap.getWidth() == width) {
            return bitmap;
        }
        // Height follows the width ratio, rounded and at least 1; 1080x1920 scaled to width 720
        // gives 1280.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
