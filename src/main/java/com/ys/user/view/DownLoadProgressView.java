/*
 * Drives a circular progress button for downloading one URL through a DownloadManager supplied by
 * setDownloadManager. Each method names the file the same way, as the MD5 of the URL plus the text
 * after its last dot, so they all find the same DownloadInfo under savePath. setDownloadManager
 * turns any saved record into a bar status and progress, and hides the view when the URL is empty
 * or has no dot. A tap starts, stops or reports the download, and the download callbacks keep the
 * bar updated.
 */
package com.ys.user.view;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.xutils.common.Callback;
import com.lidroid.xutils.download.DownloadHolder;
import com.lidroid.xutils.download.DownloadInfo;
import com.lidroid.xutils.download.DownloadManager;
import com.lidroid.xutils.download.DownloadState;
import org.xutils.ex.DbException;
import com.ys.view.CircleProgressBar;

import core.AppContext;
import core.util.CommonUtil;
import core.util.MD5;
import core.util.MyLogger;

import java.io.File;

public class DownLoadProgressView extends LinearLayout {
    CircleProgressBar cpb_download;
    DownloadManager downloadManager;
    /**
     * Starts empty, so the guards treat the view as having nothing to download until
     * setDownloadManager runs.
     */
    String down_url = "";
    String savePath = "";

    public DownLoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public DownLoadProgressView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.download_progress_view, this);
        cpb_download = (CircleProgressBar) findViewById(R.id.cpb_download);

        // Computed once here; startDownload computes it again if it is still empty.
        savePath = AppContext.getExternalDirectory(getContext());
        cpb_download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL or one without a dot cannot form a file name, so the bar is reset
                // and the tap ignored.
                if (CommonUtil.isNullOrEmpty(down_url)) {
                    cpb_download.setProgress(0);
                    cpb_download.setStatue(0);
                    return;
                }
                if (down_url.indexOf(".") < 0) {
                    cpb_download.setProgress(0);
                    cpb_download.setStatue(0);
                    return;
                }
                String extension = down_url
                        .substring(down_url.lastIndexOf("."));
                String fileName = MD5.digest(down_url) + extension;
                DownloadInfo downloadInfo = downloadManager
                        .getDownloadInfo(fileName, savePath);


                if (downloadInfo != null) {
                    // A finished record only shows a toast. A record that is not in the started
                    // state is started again, and a started one is stopped, so a second tap pauses
                    // the download.
                    if (downloadInfo.getState() == DownloadState.FINISHED) {
                        CommonUtil
                                .showToast(getContext(), "您已经下载完成");
                        return;
                    } else {
                        if (downloadInfo.getState() != DownloadState.STARTED) {
                            startDownload();
                        } else {
                            stopDownload();
                        }
                    }
                } else {
                    startDownload();
                }
            }
        });
    }

    /**
     * Must run before any tap or start/stop call, because those use the manager without a null
     * check.
     */
    public void setDownloadManager(DownloadManager downloadManager, String down_url) {
        this.downloadManager = downloadManager;
        this.down_url = down_url;

        if (CommonUtil.isNullOrEmpty(down_url)) {
            cpb_download.setProgress(0);
            cpb_download.setStatue(0);

            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            setVisibility(INVISIBLE);
            return;
        }
        if (down_url.indexOf(".") < 0) {
            cpb_download.setProgress(0);
            cpb_download.setStatue(0);
            setVisibility(INVISIBLE);
            return;
        }


        if (downloadManager != null) {
            String extension = down_url
                    .substring(down_url.lastIndexOf("."));
            String fileName = MD5.digest(down_url) + extension;
            DownloadInfo downloadInfo = downloadManager
                    .getDownloadInfo(fileName, savePath);
            if (downloadInfo != null) {
                // Maps saved state values to bar status: 0→0, 1→2, 2→3, 3→1, and 4 or any other
                // value→0. The callbacks below likewise use 2 on start and 3 on success.
                switch (downloadInfo.getState().value()) {
                    case 0:
                        cpb_download.setStatue(0);
                        break;
                    case 1:
                        cpb_download.setStatue(2);
                        break;
                    case 2:
                        cpb_download.setStatue(3);
                        break;
                    case 3:
                        cpb_download.setStatue(1);
                        break;
                    case 4:

                        cpb_download.setStatue(0);

                        break;
                    default:
                        cpb_download.setStatue(0);
                        break;
                }
                // Restores the stored progress, so a partly done download shows its percentage
                // straight away.
                cpb_download.setProgress(downloadInfo.getProgress());

            }
        }
        // Shown for any usable URL, even when the manager is null and no state was restored.
        setVisibility(VISIBLE);
    }

    /**
     * 停止下载
     */
    public void stopDownload() {

        String extension = down_url.substring(down_url
                .lastIndexOf("."));
        String fileName = MD5.digest(down_url) + extension;
        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(fileName,
                savePath);
        if (downloadInfo != null) {
            downloadManager.stopDownload(downloadInfo);
        }

    }

    /**
     * 取消下载
     *
     */
    public void cancleDownload() {
        // Removes the record for this URL; a database failure is printed and swallowed, leaving
        // the bar untouched.
        try {
            String extension = down_url.substring(down_url
                    .lastIndexOf("."));
            String fileName = MD5.digest(down_url) + extension;
            DownloadInfo downloadInfo = downloadManager
                    .getDownloadInfo(fileName, savePath);

            if (downloadInfo != null) {
                downloadManager.removeDownload(downloadInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 开始下载
     *
     */
    public void startDownload() {
        // The progress is zeroed before the guards, so the bar reads 0 even when no download
        // starts.
        cpb_download.setProgress(0);
        if (CommonUtil.isNullOrEmpty(down_url)) {
            return;
        }
        if (down_url.indexOf(".") < 0) {
            return;
        }

        File dirFile = new File(Environment.getExternalStorageDirectory()
                .getPath());
        if (!dirFile.exists())
            dirFile.mkdir();

        String extension = down_url.substring(down_url
                .lastIndexOf("."));
        String fileName = MD5.digest(down_url) + extension;

        // 下载文件存放路径
        if (CommonUtil.isNullOrEmpty(savePath)) {
            savePath = AppContext.getExternalDirectory(getContext());
        }
        try {
            // Progress and status from here on come only from the callbacks on this holder.
            downloadManager
                    .startDownload(
                            down_url,
                            fileName,
                            savePath,
                            true,
                            false,
                            new DownloadHolder(null) {

                                @Override
                                public void onWaiting() {

                                    cpb_download.setStatue(0);
                                }

                                @Override
                                public void onStarted() {

                                    cpb_download.setStatue(2);
                                }

                                @Override
                                public void onLoading(long total,
                                                      long current) {

                                    // The percentage is computed in long before the cast, e.g. 512
                                    // of 2048 bytes gives 51200/2048 = 25. It assumes total is
                                    // positive.
                                    cpb_download
                                            .setProgress((int) ((current * 100)
                                                    / total));
                                }

                                @Override
                                public void onSuccess(File result) {
                                    cpb_download.setProgress(100);
                                    cpb_download.setStatue(3);
                                    CommonUtil.showToast(getContext(),
                                            "已经下载完成");
                                    // Asks the media scanner to index the saved file so that media
                                    // apps can find it.
                                    Intent intent = new Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri = Uri.fromFile(result);
                                    intent.setData(uri);
                                    getContext().sendBroadcast(intent);

                                }

                                @Override
                                public void onError(Throwable ex,
                                                    boolean isOnCallback) {


                                    MyLogger.d("ee", ex.getMessage());
                                    CommonUtil
                                            .showToast(getContext(),
                                                    ex.getMessage());
                                    cpb_download.setStatue(0);
                                }

                                @Override
                                public void onCancelled(
                                        Callback.CancelledException cex) {


                                    MyLogger.d("ee", cex.getMessage());
                                    cpb_download.setStatue(0);
                                }
                            });

        } catch (DbException e) {
            e.printStackTrace();
            CommonUtil.showToast(getContext(), e.getMessage());
            cpb_download.setStatue(0);
        }

    }
}
