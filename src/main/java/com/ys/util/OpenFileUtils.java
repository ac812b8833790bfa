/*
 * Opens a local file in another app through an ACTION_VIEW intent. openFile checks the path and
 * gets a URI from getUri: a FileProvider content URI on Android 7.0 and later, otherwise a file
 * URI. It then sets a MIME type guessed from the extension and starts the activity. Failures to
 * start it become toasts instead of exceptions.
 */
package com.ys.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

import core.util.CommonUtil;
import core.util.MyLogger;

/**
 * 用系统应用打开文件（安装包、文档、图片等）
 */
public class OpenFileUtils {

    private static final String TAG = "OpenFileUtils";

    /**
     * apk 的 MIME 类型
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * 按扩展名取 MIME 类型，发 ACTION_VIEW 打开文件；.apk 会调起安装
     *
     * @param context
     * @param filePath 文件绝对路径
     */
    public static void openFile(Context context, String filePath) {
        // A null context or blank path returns quietly, without a toast.
        if (context == null || CommonUtil.isNullOrEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            CommonUtil.showToast(context, "文件不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an activity, and starting one from a non-activity
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // getUri also adds the read-grant flag to this intent when it returns a content URI, so it
        // must run before startActivity.
        intent.setDataAndType(getUri(context, file, intent), getMimeType(file.getName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CommonUtil.showToast(context, "没有可以打开此文件的应用");
        } catch (Exception e) {
            // 7.0 以上没有 FileProvider 时 file:// 会被拒绝
            MyLogger.d(TAG, "openFile " + filePath + ": " + e.getMessage());
            CommonUtil.showToast(context, "无法打开此文件");
        }
    }

    /**
     * 7.0 及以上优先用 FileProvider（authority 为 包名.fileprovider），没有配置时用 file://
     */
    private static Uri getUri(Context context, File file, Intent intent) {
        // From Android 7.0 sending a file URI to another app throws FileUriExposedException, hence
        // the content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // For package com.example.app the authority is com.example.app.fileprovider;
                // getUriForFile throws if no provider with it is declared or the file lies outside
                // its paths.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                // Lets the receiving app read the content URI without its own storage permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return uri;
            } catch (Exception e) {
                MyLogger.d(TAG, "no FileProvider: " + e.getMessage());
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * 按扩展名取 MIME 类型，未知时为任意类型
     */
    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // No dot, or a dot at the very end such as "report.", means there is no extension.
        if (dot < 0 || dot == fileName.length() - 1) {
            return "*/*";
        }
        // A fixed locale makes "A.PDF" match "pdf" whatever the device language.
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
        // Checked first, so an .apk always gets the package-archive type and the system then
        // offers to install it.
        if ("apk".equals(ext)) {
            return APK_TYPE;
        }
        // The system table is tried first; the switch below only covers extensions it does not
        // know.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type != null) {
            return type;
        }
        switch (ext) {
            case "txt":
            case "log":
                return "text/plain";
            case "pdf":
                return "application/pdf";
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt":
                return "application/vnd.ms-powerpoint";
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "mp3":
                return "audio/mpeg";
            case "mp4":
                return "video/mp4";
            case "zip":
                return "application/zip";
            default:
                return "*/*";
        }
    }
}
