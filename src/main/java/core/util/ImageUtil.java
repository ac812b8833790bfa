/*
 * Downscales and uprights one image file in steps: a bounds-only decode and readPictureDegree give
 * the upright size, a power-of-two inSampleSize decode cuts it roughly, and a Matrix applies the
 * exact scale and EXIF rotation before the result is compressed to outPath. Bad paths, an
 * unreadable or undecodable image, an out-of-memory decode and a failed write all return false.
 */
package core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * 默认压缩质量
     */
    private static final int DEFAULT_QUALITY = 80;

    /**
     * 把图片缩小到 maxWidth x maxHeight 以内（保持比例，不放大），按拍照方向转正后写到 outPath
     * <br>
     * outPath 以 .png 结尾时存 png，否则存 jpg
     *
     * @param srcPath   原图路径
     * @param outPath   输出路径
     * @param maxWidth  最大宽
     * @param maxHeight 最大高
     * @param quality   压缩质量 0~100，-1 为默认值
     * @return 是否写出成功
     */
    public static boolean saveResizedImage(String srcPath, String outPath, int maxWidth, int maxHeight, int quality) {
        if (srcPath == null || outPath == null || !new File(srcPath).isFile()) {
            return false;
        }
        // Any value outside 0 to 100, not just -1, falls back to 80.
        if (quality < 0 || quality > 100) {
            quality = DEFAULT_QUALITY;
        }
        // 先只读尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set this decode allocates no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int degree = readPictureDegree(srcPath);
        int width = options.outWidth;
        int height = options.outHeight;
        // For a 90 or 270 degree photo the stored width is the upright height, so both are swapped
        // to compare with the limits.
        if (degree == 90 || degree == 270) {
            int t = width;
            width = height;
            height = t;
        }

        // 2 的幂次采样，先粗缩
        int inSampleSize = 1;
        // Doubles the sample size only while one more halving would stay at or above both limits,
        // so the decode is never smaller than needed: 4000x3000 with limits 1000x1000 stops at 2,
        // since 4 would give 750 in height, and decodes to 2000x1500.
        while (width / (inSampleSize * 2) >= maxWidth && height / (inSampleSize * 2) >= maxHeight) {
            inSampleSize *= 2;
        }
        // A fresh Options object, so inJustDecodeBounds is no longer set.
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(srcPath, options);
        } catch (OutOfMemoryError e) {
            MyLogger.d(TAG, "decode OOM " + srcPath);
            return false;
        }
        if (bitmap == null) {
            return false;
        }

        // 再按比例精确缩放，同时转正
        int bw = degree == 90 || degree == 270 ? bitmap.getHeight() : bitmap.getWidth();
        int bh = degree == 90 || degree == 270 ? bitmap.getWidth() : bitmap.getHeight();
        // Never above 1, so small images are not enlarged; the 2000x1500 decode above gets
        // min(0.5, 0.667) = 0.5 and ends at 1000x750.
        float scale = Math.min(1f, Math.min(maxWidth / (float) bw, maxHeight / (float) bh));
        if (scale < 1f || degree != 0) {
            Matrix matrix = new Matrix();
            if (scale < 1f) {
                matrix.postScale(scale, scale);
            }
            if (degree != 0) {
                matrix.postRotate(degree);
            }
            Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the source itself for an identity transform, so the source
            // is recycled only when a new bitmap came back.
            if (resized != bitmap) {
                bitmap.recycle();
                bitmap = resized;
            }
        }

        Bitmap.CompressFormat format = outPath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            File outFile = new File(outPath);
            if (outFile.getParentFile() != null && !outFile.getParentFile().exists()) {
                outFile.getParentFile().mkdirs();
            }
            out = new FileOutputStream(outFile);
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            MyLogger.d(TAG, "save " + outPath + ": " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Recycled after writing on every path that reached a decoded bitmap, since it is
            // never returned.
            bitmap.recycle();
        }
    }

    /**
     * 读取照片的旋转角度
     */
    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees; other orientation values, including
            // mirrored ones, and any read error give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
