/*
 * Loads all start-up image records through EXPStartUp when called.
 */
package com.ys.base;

import android.content.Context;

import com.ys.table.EXPStartUp;

/**
 * 启动时加载的数据: 启动图
 */
public class StartUpService {

    public static void start(Context context, int type) {
        EXPStartUp.loadAll();
    }
}
