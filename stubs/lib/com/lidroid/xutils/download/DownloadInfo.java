// Stand-in for the xUtils3 sample's DownloadInfo (com.lidroid.xutils.download): one download as the
// DownloadManager keeps it in memory.
package com.lidroid.xutils.download;

public class DownloadInfo {

    final String url;
    final String label;
    /** The save path as the caller gave it (a file path or a folder). */
    final String savePath;
    /** The file the download is written to. */
    String fileSavePath;
    boolean autoResume;
    boolean autoRename;

    DownloadState state = DownloadState.WAITING;
    int progress;
    long fileLength;

    DownloadInfo(String url, String label, String savePath) {
        this.url = url;
        this.label = label;
        this.savePath = savePath;
    }

    public DownloadState getState() {
        return state;
    }

    /** Percent done, 0 to 100. */
    public int getProgress() {
        return progress;
    }
}
