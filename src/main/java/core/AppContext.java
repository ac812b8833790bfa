/*
 * The Application subclass. onCreate stores the instance for static access, initialises xUtils,
 * keeps its HttpManager in the static http field, and sets up ImageLoader once. Activities
 * register through addActivity and remove into an ordered list, which is used to finish them by
 * class or all at once and to find the newest unfinished one. Version info comes from
 * PackageManager, and the cache helpers measure and empty the internal and external cache
 * directories. The static helpers that use instance need onCreate to have run first.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.HttpManager;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 应用基类: 管理打开的界面, 版本, 缓存, 共享的 http.
 */
public class AppContext extends Application {
    /**
     * Set in onCreate and null before that.
     */
    private static AppContext instance;
    /**
     * xUtils' shared HttpManager, assigned in onCreate.
     */
    public static HttpManager http;
    private final List<Activity> activities = new ArrayList<>();

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        http = x.http();
        // If something already configured the loader, this leaves that configuration in place.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    /**
     * Duplicates are allowed; remove drops only the first equal entry.
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Class<?> cls) {
        // The loop goes over a copy because it removes from activities; removing from the list
        // being iterated would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            // Only an exact class match counts; subclasses are not matched.
            if (activity.getClass().equals(cls)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The list is cleared even when activities never call remove themselves.
        activities.clear();
    }

    /**
     * 关闭除 cls 之外的所有界面
     */
    public void finishBesideActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().equals(cls)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getRuningActivity(Class<T> cls) {
        // Searching from the end returns the most recently added match, and activities already
        // finishing are skipped.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // Class equality means the unchecked cast really yields a T.
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return (T) activity;
            }
        }
        return null;
    }

    public boolean isActivityRuning(Class<?> cls) {
        return getRuningActivity(cls) != null;
    }

    public boolean isLogin() {
        return false;
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 缓存大小, 单位 M, 保留两位小数
     */
    public String getCacheSize() {
        long size = dirSize(getCacheDir()) + dirSize(getExternalCacheDir());
        // Example: 3,145,728 bytes gives "3.00". String.format uses the default locale, so the
        // decimal separator can be a comma.
        return String.format("%.2f", size / 1024f / 1024f);
    }

    public void clearCache() {
        deleteChildren(getCacheDir());
        deleteChildren(getExternalCacheDir());
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Sums file lengths recursively. A null or missing path counts 0, and so does a directory
     * whose listFiles returns null.
     */
    private static long dirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += dirSize(file);
            }
        }
        return size;
    }

    /**
     * Deletes everything inside dir but keeps dir itself. Children are emptied before each delete
     * so that directories can be removed, and a failed delete is not reported.
     */
    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteChildren(file);
            file.delete();
        }
    }

    public static String getCacheDirPath() {
        // Prefers the external cache. instance must already be set, or this line throws.
        File dir = instance.getExternalCacheDir();
        if (dir == null) {
            dir = instance.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 外部存储下的应用目录, 不可用时用内部文件目录
     */
    public static String getExternalDirectory(Context context) {
        File dir = null;
        // External storage is used only when it is mounted; otherwise internal files are used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 把图片存为 png 文件, 返回文件路径
     */
    public String saveFile(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        // A random UUID name keeps one save from overwriting another.
        File file = new File(dir, UUID.randomUUID() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
