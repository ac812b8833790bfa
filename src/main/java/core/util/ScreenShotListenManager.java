/*
 * Watches the internal and external image tables of MediaStore through two ContentObservers
 * created by startListen and removed by stopListen. On each change it queries the newest row by
 * DATE_ADDED, takes its path and time, and passes them to handleMediaRowData, which filters with
 * checkScreenShot, drops paths already reported and calls the listener. mStartListenTime and
 * mHasCallbackPaths are shared state reset by both start and stop.
 */
package core.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 截屏监听
 * <br>
 * 监听媒体库图片的变化，新增的图片路径含 screenshot 等关键字、且是开始监听后 10 秒内生成的，
 * 就当作截屏回调 onShot（主线程）
 */
public class ScreenShotListenManager {

    private static final String TAG = "ScreenShotListenManager";

    /**
     * 读取媒体库时需要的列
     */
    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };

    /**
     * 截屏文件路径中的关键字（小写比较）
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    };

    /**
     * 图片生成时间与当前时间相差多少毫秒以内算新截屏
     */
    private static final long MAX_COST_TIME = 10 * 1000;

    /**
     * 已回调过的路径，防止同一张图多次回调
     */
    private final List<String> mHasCallbackPaths = new ArrayList<String>();

    private Context mContext;
    private OnScreenShotListener mListener;
    /**
     * Wall-clock start of the current session in milliseconds; 0 means not listening, which makes
     * checkScreenShot reject every row.
     */
    private long mStartListenTime;

    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;

    /**
     * Observers get onChange on this main-thread handler, so queries and onShot callbacks run on
     * the main thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private ScreenShotListenManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        mContext = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    /**
     * 开始监听，已在监听时不重复注册
     */
    public void startListen() {
        if (mInternalObserver != null || mExternalObserver != null) {
            return;
        }
        // Clears old paths and starts the time window before registering, so the first
        // notification already sees the new session.
        mHasCallbackPaths.clear();
        mStartListenTime = System.currentTimeMillis();

        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mUiHandler);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mUiHandler);
        // The observer fields are set even if registration throws, so stopListen has to run before
        // another startListen can register again.
        try {
            mContext.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
            mContext.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
        } catch (Exception e) {
            MyLogger.d(TAG, "register observer: " + e.getMessage());
        }
    }

    /**
     * 停止监听，可重复调用
     */
    public void stopListen() {
        if (mInternalObserver != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mExternalObserver = null;
        }
        // With the start time at 0, a notification still queued on the handler is rejected by
        // checkScreenShot.
        mStartListenTime = 0;
        mHasCallbackPaths.clear();
    }

    /**
     * 媒体库有变化时读最新的一张图
     */
    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Sorted by DATE_ADDED descending so only the first row, the most recently added
            // image, is examined; older rows are never checked.
            cursor = mContext.getContentResolver().query(contentUri, MEDIA_PROJECTIONS, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
            // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds, so a DATE_ADDED of 100
            // becomes 100000.
            if (dateTaken <= 0) {
                // 有的机型没有拍摄时间，用加入时间(秒)
                dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)) * 1000;
            }
            handleMediaRowData(data, dateTaken);
        } catch (Exception e) {
            MyLogger.d(TAG, "query media: " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void handleMediaRowData(String data, long dateTaken) {
        if (!checkScreenShot(data, dateTaken)) {
            MyLogger.d(TAG, "Media content changed, but not screenshot: path = " + data);
            return;
        }
        // A path already reported in this session is not reported again.
        if (mHasCallbackPaths.contains(data)) {
            return;
        }
        // 只保留最近的 20 条
        if (mHasCallbackPaths.size() >= 20) {
            // Evicts the oldest entry, so the list never grows past 20; the 21st path removes the
            // first one.
            mHasCallbackPaths.remove(0);
        }
        mHasCallbackPaths.add(data);
        MyLogger.d(TAG, "ScreenShot: path = " + data);
        if (mListener != null) {
            mListener.onShot(data);
        }
    }

    /**
     * 是否截屏：开始监听之后（DATE_ADDED 只到秒，放宽 1 秒）、10 秒内生成，且路径含关键字
     */
    private boolean checkScreenShot(String data, long dateTaken) {
        if (data == null || mStartListenTime == 0) {
            return false;
        }
        // DATE_ADDED is whole seconds, hence the 1000 ms slack: with a start time of 100500 and a
        // row added at 100 s (dateTaken 100000), 101000 is not below the start and passes; if the
        // clock now reads 112000, the 12000 ms gap exceeds MAX_COST_TIME and the row is rejected.
        if (dateTaken + 1000 < mStartListenTime || Math.abs(System.currentTimeMillis() - dateTaken) > MAX_COST_TIME) {
            return false;
        }
        // Lowercased so names like Screenshot_x.png match the lowercase keywords.
        String path = data.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (path.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 媒体库内容观察者
     */
    private class MediaContentObserver extends ContentObserver {

        /**
         * The table URI this observer queries again on each change.
         */
        private final Uri mContentUri;

        MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each notification triggers a fresh query; selfChange is not used.
            handleMediaContentChange(mContentUri);
        }
    }

    /**
     * 截屏回调
     */
    public interface OnScreenShotListener {
        /**
         * Receives the DATA column path of the detected image.
         */
        void onShot(String imagePath);
    }
}
