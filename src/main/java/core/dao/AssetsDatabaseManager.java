package core.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import core.AppContext;
import core.util.MyLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * assets 中的数据库: 第一次用时从 assets 复制到应用的 databases 目录, 然后打开; 打开过的库按名字保留
 */
public class AssetsDatabaseManager {

    private static AssetsDatabaseManager mInstance;

    private Context context;
    /**
     * Opened databases by asset name, so each file is opened once.
     */
    private Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * The manager works on the application context (core.AppContext), made on first call; before
     * the application is created it throws IllegalStateException.
     */
    public static synchronized AssetsDatabaseManager getManager() {
        if (mInstance == null) {
            if (AppContext.getInstance() == null) {
                throw new IllegalStateException("AppContext is not created yet");
            }
            mInstance = new AssetsDatabaseManager(AppContext.getInstance());
        }
        return mInstance;
    }

    /**
     * 打开 assets 中名为 dbfile 的数据库(只读); 第一次用时先复制到 databases 目录
     *
     * @param dbfile assets 中的文件名, 也是 databases 目录中的文件名
     * @return
     */
    public synchronized SQLiteDatabase getDatabase(String dbfile) {
        SQLiteDatabase db = databases.get(dbfile);
        if (db != null && db.isOpen()) {
            return db;
        }

        File file = context.getDatabasePath(dbfile);
        if (!file.exists()) {
            copyAssetsToFile(dbfile, file);
        }

        // The copied file has no android_metadata table, so localized collators are not asked for.
        db = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        databases.put(dbfile, db);
        return db;
    }

    /**
     * Copies through a temporary file and renames it at the end, so a failed copy never leaves a
     * half-written database behind. A missing asset throws IllegalStateException.
     */
    private void copyAssetsToFile(String assetsName, File file) {
        MyLogger.d("AssetsDatabaseManager", "copy " + assetsName + " to " + file.getPath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File tmp = new File(file.getPath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetsName);
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                throw new IOException("rename " + tmp.getPath() + " failed");
            }
        } catch (IOException e) {
            tmp.delete();
            throw new IllegalStateException("assets database " + assetsName + " can't be copied", e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
