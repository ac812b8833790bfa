// Stand-in for the xUtils3 sample's DownloadState (com.lidroid.xutils.download): the states of a
// download, each with a fixed number.
package com.lidroid.xutils.download;

public enum DownloadState {
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
