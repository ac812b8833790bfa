/*
 * Shows a non-cancelable dialog that downloads one file from fileUrl into the app cache directory
 * and displays its percent and megabytes. show() first lets the dialog build its views, then
 * creates a DownLoadView, starts its download and adds it to the layout. Download callbacks update
 * the progress views and close the dialog on success, error or cancel, and on success they hand
 * the file to the listener. dismiss() removes every download started by the dialog from
 * DownloadManager. The back key asks for confirmation before it stops anything.
 */
package com.ys.user.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hx.huanxin.R;
import org.xutils.common.Callback;
import com.lidroid.xutils.download.DownloadHolder;
import com.lidroid.xutils.download.DownloadManager;
import org.xutils.ex.DbException;

import core.AppContext;
import core.util.CommonUtil;
import core.util.MyLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadFileDialog extends Dialog implements View.OnClickListener {

    Context context;
    LinearLayout content_lay;
    TextView info_text;
    WindowManager.LayoutParams p;
    /**
     * Holds every DownLoadView created by show(), so that dismiss() can remove each of their
     * downloads.
     */
    private List<DownLoadView> lsDownLoadView = new ArrayList<DownLoadFileDialog.DownLoadView>();
    private String title;
    private String fileUrl;
    private DownloadCommpleteListener listener;
    DownloadManager downloadManager;

    public DownLoadFileDialog(Context context, String title, String fileUrl, DownloadCommpleteListener listener) {
        super(context, R.style.mydialog2);
        this.context = context;
        this.fileUrl = fileUrl;
        this.title = title;
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        downloadManager = DownloadManager.getInstance();
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(alfandroid.dzuo.net.R.layout.talk_download_file_dialog, null);
        this.setContentView(view);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenheight = dm.heightPixels;
        p = this.getWindow().getAttributes();  //获取对话框当前的参数值
        // On a screen 1080 pixels wide this gives a dialog 972 pixels wide; the height follows the
        // content.
        p.width = (int) (screenWidth * 0.9);  //宽度设置为屏幕的0.9
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(p);

        // Outside touches and the plain cancel path are turned off, so onKeyDown's confirmation is
        // the way the user stops the download.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    public class DownLoadView extends LinearLayout {
        private String url;
        private String fileName;

        public DownLoadView(Context context, String url, String fileName) {
            super(context);
            this.url = url;
            this.fileName = fileName;
            init(context);
        }


        ProgressBar stripedExample;
        TextView down_percent;
        TextView downlaod_progress;

        private void init(Context context) {
            LayoutInflater.from(context).inflate(alfandroid.dzuo.net.R.layout.talk_download_file_view, this);
            stripedExample = (ProgressBar) this.findViewById(alfandroid.dzuo.net.R.id.example_progress_striped);
            down_percent = (TextView) this.findViewById(alfandroid.dzuo.net.R.id.down_percent);
            downlaod_progress = (TextView) this.findViewById(alfandroid.dzuo.net.R.id.downlaod_progress);
        }


        /**
         * Removes this view's download from DownloadManager by its URL; a DbException is only
         * printed.
         */
        public void cancle() {
            try {
                downloadManager.removeDownload(url);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        public void download() {

            // Any file already at the target path is deleted first, so the download starts from an
            // empty file.
            String saveFilePath = AppContext.getCacheDirPath() + "/" + fileName;
            File saveFile = new File(saveFilePath);
            if (saveFile.exists()) {
                saveFile.delete();
            }

            down_percent.setText("0%");
            downlaod_progress.setText("0MB/0MB");
            try {
                downloadManager.startDownload(url, fileName, saveFilePath, true, false, new DownloadHolder(null) {
                    @Override
                    public void onWaiting() {
                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current) {
                        // The multiplication is done in long before the int cast. For example,
                        // 5242880 of 10485760 bytes gives 50. An unknown total (0 or less)
                        // shows 0.
                        int prgss = total > 0 ? (int) (100 * current / total) : 0;
                        stripedExample.setProgress(prgss);
                        down_percent.setText(prgss + "%");
                        // Integer division rounds down to whole megabytes, so 1572864 of 3145728
                        // bytes shows "1MB/3MB".
                        downlaod_progress.setText((current / 1024 / 1024) + "MB/" + (total / 1024 / 1024) + "MB");
                    }

                    @Override
                    public void onSuccess(File result) {
                        // The dialog closes before the listener gets the file, and closing also
                        // runs each view's removal in dismiss().
                        dismiss();
                        if (listener != null) {
                            listener.commplete(result);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        MyLogger.d("ee", ex.getMessage());
                        CommonUtil.showToast(DownLoadView.this.getContext(), "下载更新失败，请重试");
                        DownLoadFileDialog.this.dismiss();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        MyLogger.d("ee", cex.getMessage());
                        CommonUtil.showToast(DownLoadView.this.getContext(), "更新已取消");
                        DownLoadFileDialog.this.dismiss();
                    }
                });
            } catch (DbException e) {
                e.printStackTrace();
                CommonUtil.showToast(DownLoadView.this.getContext(), "下载更新失败，请重试");
                DownLoadFileDialog.this.dismiss();
            }

        }

    }


    @Override
    public void show() {
        // super.show() runs onCreate on the first show, which sets content_lay; adding the view
        // before that call would fail.
        super.show();
        // The name keeps its leading slash, so ".../files/app.apk" gives "/app.apk"; fileUrl must
        // contain a slash or substring throws.
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
        DownLoadView dv = new DownLoadView(context, fileUrl, fileName);
        lsDownLoadView.add(dv);
        dv.download();
        content_lay.addView(dv);
    }

    private void initView() {
        info_text = (TextView) findViewById(alfandroid.dzuo.net.R.id.info_text);
        content_lay = (LinearLayout) findViewById(R.id.content_lay);
        info_text.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void dismiss() {
        // The window closes first; any exception while removing downloads is printed so it can't
        // stop the dismiss.
        super.dismiss();
        try {
            for (DownLoadView dv : lsDownLoadView) {
                dv.cancle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a yes/no prompt; "yes" dismisses this dialog, which removes the downloads,
        // and "no" closes only the prompt. Returning true keeps the default back handling from
        // running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("是否停止下载?");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DownLoadFileDialog.this.dismiss();
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public interface DownloadCommpleteListener {
        void commplete(File file);
    }
}
