/*
 * Downloads each given accessory's high_url into the app's external directory, showing the share
 * of files finished as a percentage. onCreate sets up the save path and the download manager, so
 * startDownLoad must be called after show(). Every outcome the code handles (skipped URL, success,
 * error, cancel, a thrown exception) goes through fileDone, which raises a shared counter. Because
 * the dialog cannot be cancelled by the user, that counter reaching the file count is the way it
 * closes.
 */
package com.ys.material.dialog;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import org.xutils.common.Callback;
import com.lidroid.xutils.download.DownloadHolder;
import com.lidroid.xutils.download.DownloadManager;
import org.xutils.view.annotation.ViewInject;
import com.ys.material.entity.EXPMaterialAccessory;

import core.AppContext;
import core.activity.BaseDialog;
import core.util.CommonUtil;
import core.util.MD5;
import core.util.MyLogger;

import java.io.File;
import java.util.List;

public class MaterDownProgressDialog extends BaseDialog {
    @ViewInject(R.id.progress_tv)
    TextView progress_tv;
    private final List<EXPMaterialAccessory> files;

    public MaterDownProgressDialog(Context context, List<EXPMaterialAccessory> files) {
        // Tells BaseDialog the dialog's width and height.
        super(context, -2.0, -2.0);
        this.files = files;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.mater_down_progress_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);    //设置生效
        // The user cannot close the dialog, so it stays up until the downloads finish.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        savePath = AppContext.getExternalDirectory(getContext());
        downloadManager = DownloadManager.getInstance();
    }

    DownloadManager downloadManager;

    private String savePath;

    /**
     * Needs onCreate to have run first, because savePath and downloadManager are set there.
     */
    public void startDownLoad() {
        if (files == null)
            return;
        // Returning for an empty list also keeps the division by files.size() below from ever
        // dividing by zero.
        if (files.size() <= 0)
            return;

        // A one-element array lets the anonymous download callbacks raise the same counter.
        final int[] progress = {0};

        updateProgress(progress[0] * 100 / files.size());

        for (EXPMaterialAccessory file : files) {
            String down_url = file.high_url;
            // A URL that is empty or has no dot is not downloaded but still counts as done, so the
            // percentage can still reach 100.
            if (CommonUtil.isNullOrEmpty(down_url) || down_url.indexOf(".") < 0) {
                fileDone(progress);
                continue;
            }

            // The extension is taken from the last dot of the path's last segment, so a URL ending
            // in img.jpg gives ".jpg".
            // Hashing the URL gives the same URL the same file name every time.
            String name = Uri.parse(down_url).getLastPathSegment();
            String extension = (name == null || name.indexOf(".") < 0) ? "" : name.substring(name.lastIndexOf("."));
            String fileName = MD5.digest(down_url) + extension;

            //开始下载
            try {
                downloadManager.startDownload(down_url,
                        fileName,
                        savePath,
                        true,
                        false,
                        new DownloadHolder(null) {

                            @Override
                            public void onWaiting() {

                            }

                            @Override
                            public void onStarted() {

                            }

                            @Override
                            public void onLoading(long total, long current) {

                            }

                            @Override
                            public void onSuccess(File result) {
                                // Asks the media scanner to add the saved file, so gallery apps
                                // can list it.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(result);
                                intent.setData(uri);
                                getContext().sendBroadcast(intent);

                                fileDone(progress);
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                MyLogger.d("ee", ex.getMessage());
                                fileDone(progress);
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {
                                MyLogger.d("ee", cex.getMessage());
                                fileDone(progress);
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
                showToastMsg("下载失败");
                // A start that throws still counts as done, so the dialog does not stay open
                // forever.
                fileDone(progress);
            }
        }
    }

    /**
     * Counts one file as done, whether it was saved, failed or skipped, and closes the dialog with
     * a notice after the last one.
     */
    private void fileDone(int[] progress) {
        progress[0]++;
        // Progress counts whole files, with integer division: 3 files show 33%, 66%, then 100%.
        updateProgress(progress[0] * 100 / files.size());
        if (progress[0] >= files.size()){
            showToastMsg("下载完成");
            dismiss();
        }
    }

    /**
     * Shows the given percentage and closes the dialog once it reaches 100.
     */
    public void updateProgress(int progress) {
        progress_tv.setText(progress + "%");
        if (progress >= 100) {
            dismiss();
        }
    }
}
