// Stand-in for the xUtils3 sample's DownloadManager (com.lidroid.xutils.download): downloads files
// over HTTP on background threads and reports to each DownloadHolder on the main Looper. The list
// of downloads is kept in memory only.
package com.lidroid.xutils.download;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static final int MAX_DOWNLOAD_THREAD = 3;
    private static DownloadManager instance;

    private final List<DownloadInfo> downloadInfoList = new ArrayList<>();
    private final Map<DownloadInfo, Task> tasks = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(MAX_DOWNLOAD_THREAD, r -> {
        Thread t = new Thread(r, "DownloadManager");
        t.setDaemon(true);
        return t;
    });

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Starts (or resumes) downloading url. When savePath ends with label it names the file itself;
     * otherwise it is a folder and the file is saved in it under the name label. A download of the
     * same url to the same file that is still waiting or running keeps going and reports to the
     * new holder instead.
     */
    public synchronized void startDownload(String url, String label, String savePath,
                                           boolean autoResume, boolean autoRename,
                                           DownloadHolder holder) throws DbException {
        File target = targetFile(label, savePath);
        DownloadInfo info = null;
        for (DownloadInfo each : downloadInfoList) {
            if (each.url.equals(url) && target.getPath().equals(each.fileSavePath)) {
                info = each;
                break;
            }
        }
        if (info != null) {
            Task running = tasks.get(info);
            if (running != null && !running.done) {
                running.holder = holder;
                return;
            }
        } else {
            info = new DownloadInfo(url, label, savePath);
            info.fileSavePath = target.getPath();
            downloadInfoList.add(info);
        }
        info.autoResume = autoResume;
        info.autoRename = autoRename;
        info.state = DownloadState.WAITING;
        info.progress = 0;

        Task task = new Task(info, holder);
        tasks.put(info, task);
        post(task, () -> task.holder.onWaiting());
        executor.execute(task);
    }

    /** The download saved under label with the savePath given to startDownload, or null. */
    public synchronized DownloadInfo getDownloadInfo(String label, String savePath) {
        for (DownloadInfo info : downloadInfoList) {
            if (info.label.equals(label) && info.savePath.equals(savePath)) {
                return info;
            }
        }
        return null;
    }

    /** Stops a waiting or running download (its holder gets onCancelled); it stays in the list. */
    public synchronized void stopDownload(DownloadInfo info) {
        Task task = tasks.remove(info);
        if (task == null || task.done) {
            return;
        }
        task.done = true;
        task.cancelled = true;
        info.state = DownloadState.STOPPED;
        final DownloadHolder holder = task.holder;
        handler.post(() -> holder.onCancelled(new Callback.CancelledException("cancelled by user")));
    }

    /** Stops the download and forgets it. The file on disk is left as it is. */
    public synchronized void removeDownload(DownloadInfo info) throws DbException {
        stopDownload(info);
        downloadInfoList.remove(info);
    }

    /** Stops and forgets every download of url. */
    public synchronized void removeDownload(String url) throws DbException {
        Iterator<DownloadInfo> it = downloadInfoList.iterator();
        while (it.hasNext()) {
            DownloadInfo info = it.next();
            if (info.url.equals(url)) {
                stopDownload(info);
                it.remove();
            }
        }
    }

    private static File targetFile(String label, String savePath) {
        File path = new File(savePath);
        if (label != null && savePath.endsWith(label) && !path.isDirectory()) {
            return path;
        }
        return new File(path, label);
    }

    /** Runs r on the main thread unless the task has ended by then. */
    private void post(final Task task, final Runnable r) {
        handler.post(() -> {
            synchronized (DownloadManager.this) {
                if (task.done) {
                    return;
                }
            }
            r.run();
        });
    }

    /** Runs the final callback on the main thread, once, unless the task was stopped before. */
    private void finish(final Task task, final DownloadState state, final Runnable r) {
        handler.post(() -> {
            synchronized (DownloadManager.this) {
                if (task.done) {
                    return;
                }
                task.done = true;
                task.info.state = state;
                if (tasks.get(task.info) == task) {
                    tasks.remove(task.info);
                }
            }
            r.run();
        });
    }

    private class Task implements Runnable {
        final DownloadInfo info;
        volatile DownloadHolder holder;
        volatile boolean cancelled;
        /** Set on the main thread once the final callback is decided. */
        boolean done;

        Task(DownloadInfo info, DownloadHolder holder) {
            this.info = info;
            this.holder = holder;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            post(this, () -> {
                info.state = DownloadState.STARTED;
                holder.onStarted();
            });
            try {
                final File file = download();
                if (file == null) {
                    return; // stopped: onCancelled was already sent
                }
                finish(this, DownloadState.FINISHED, () -> {
                    info.progress = 100;
                    info.fileSavePath = file.getPath();
                    holder.onSuccess(file);
                });
            } catch (final Throwable ex) {
                if (cancelled) {
                    return;
                }
                finish(this, DownloadState.ERROR, () -> holder.onError(ex, false));
            }
        }

        /** Downloads into "file.tmp" and renames it to the file; null when stopped on the way. */
        private File download() throws IOException {
            File target = new File(info.fileSavePath);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            File tmp = new File(target.getPath() + ".tmp");
            long have = info.autoResume && tmp.exists() ? tmp.length() : 0;
            if (!info.autoResume && tmp.exists()) {
                tmp.delete();
            }

            HttpURLConnection conn = (HttpURLConnection) new URL(info.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            try {
                int code = conn.getResponseCode();
                boolean append;
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    append = true;
                } else if (code >= 200 && code < 300) {
                    append = false;
                    have = 0;
                } else {
                    if (code == 416) {
                        tmp.delete(); // the kept part no longer fits: start over next time
                    }
                    throw new HttpException(code, conn.getResponseMessage());
                }
                long length = conn.getContentLengthLong();
                final long total = length < 0 ? -1 : have + length;
                info.fileLength = total;

                long current = have;
                long lastReport = 0;
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(tmp, append)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (cancelled) {
                            return null;
                        }
                        out.write(buf, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        if (total > 0 && (now - lastReport >= 100 || current == total)) {
                            lastReport = now;
                            report(total, current);
                        }
                    }
                }
                if (cancelled) {
                    return null;
                }
                if (total > 0 && current < total) {
                    throw new IOException("download ended early: " + current + "/" + total);
                }

                File result = target;
                if (info.autoRename) {
                    String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
                    if (name != null) {
                        result = new File(target.getParentFile(), name);
                    }
                }
                if (result.exists()) {
                    result.delete();
                }
                if (!tmp.renameTo(result)) {
                    throw new IOException("cannot move " + tmp + " to " + result);
                }
                return result;
            } finally {
                conn.disconnect();
            }
        }

        private void report(final long total, final long current) {
            post(this, () -> {
                info.progress = (int) (current * 100 / total);
                holder.onLoading(total, current);
            });
        }
    }

    /** The file name in a Content-Disposition header (filename=...), or null. */
    private static String fileNameOf(String disposition) {
        if (disposition == null) {
            return null;
        }
        int i = disposition.toLowerCase().indexOf("filename=");
        if (i < 0) {
            return null;
        }
        String name = disposition.substring(i + "filename=".length()).trim();
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end).trim();
        }
        name = name.replace("\"", "");
        name = new File(name).getName();
        return name.isEmpty() ? null : name;
    }
}
