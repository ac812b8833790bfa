// Stand-in for the xUtils3 sample's download view holder (com.lidroid.xutils.download): the
// callbacks a DownloadManager reports one download's progress to, on the main thread.
package com.lidroid.xutils.download;

import android.view.View;

import org.xutils.common.Callback;

import java.io.File;

public abstract class DownloadHolder {

    protected View view;

    public DownloadHolder(View view) {
        this.view = view;
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
