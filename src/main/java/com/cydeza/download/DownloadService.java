/*
 * Android service whose static items list is the download queue that DownloadBll reads and
 * changes. Each start command with a non-null intent creates the cache directory and asks
 * DownloadBll to start the next queued download; binding is not supported.
 */
package com.cydeza.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cydeza.util.DirectoryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程下载Service
 */

public class DownloadService extends Service {

    //课程下载集合
    public static List<DownloadMovieItem> items = new ArrayList<DownloadMovieItem>();

    public DownloadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);

        // A null intent, which the system passes when it restarts a sticky service, skips the
        // start.
        if (intent != null) {

            //创建课件缓存目录
            DirectoryUtil.getCWCacheDirectory().mkdirs();

            DownloadBll bll = new DownloadBll();

            bll.startDownloadMovie();
        }

        return ret;
    }
}
