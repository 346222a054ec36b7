/*
 * Manages the course download queue kept in DownloadService.items and mirrored in the downloadtask
 * table through DownloadDao. Items enter through addItem in the waiting state. startDownloadMovie
 * starts one item only when none is downloading, and it prefers a failed item over a waiting one.
 * The xUtils callback then updates progress and retries failures after ten seconds; on success it
 * drops the item from the list, saves it as successful and calls startDownloadMovie again. Stop,
 * resume and delete methods change states, cancel the running request and remove files, and
 * initItems loads unfinished rows as stopped.
 */
package com.cydeza.download;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cydeza.util.DirectoryUtil;
import com.cydeza.util.UIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadBll {
    /**
     * Static, so every request from any DownloadBll instance shares this one executor; the
     * arguments give a pool size of 2 and FIFO ordering.
     */
    private static final PriorityExecutor DOWNLOAD_EXECUTOR = new PriorityExecutor(2, true);
    /**
     * 删除下载列表的数据
     *
     * @param dmi
     */
    public void deleteItem(DownloadMovieItem dmi) {

        if (dmi == null) {
            return;
        }

        //先从集合移除，然后再删除数据库
        DownloadService.items.remove(dmi);

        //删除数据库数据
        String sql = "DELETE from downloadtask WHERE typeId=" + dmi.getTypeId() + " AND cwId=" + dmi.getCwId();
        new DownloadDao().executeUpdateDelete(sql);

        //如果存在下载任务，取消
        if (dmi.getDownloadFile() != null) {
            dmi.getDownloadFile().cancel();
        }

        //删除对应下载到本地的文件

        //默认的缓存文件路径
        String filePath = DirectoryUtil.getCWCacheDirectory().getAbsolutePath() + "/" + dmi.getTypeId() + dmi.getCwId();
        //如果路径为空，会导致删除失败
        if (!TextUtils.isEmpty(dmi.getFilePath())) {
            filePath = dmi.getFilePath();
        }

        File file = new File(filePath);
        // A missing file makes delete return false, and that result is not checked here.
        file.delete();
    }

    /**
     * 根据downloadUrl删除下载列表的数据
     *
     * @param downloadUrl
     */
    public void deleteItem(String downloadUrl, Context context) {

        //先从集合移除，然后再删除数据库
        List<DownloadMovieItem> items = DownloadService.items;

        // Only the first item with a matching URL is deleted, and the break ends the loop before
        // the removal inside deleteItem shifts the indices.
        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).getDownloadUrl().equals(downloadUrl)) {
                DownloadBll db = new DownloadBll();
                db.deleteItem(items.get(i));
                break;
            }

        }

    }


    /**
     * 开始下载所有的暂停的课程
     */
    public void startAllPausingDownload() {
        for (int i = 0; i < DownloadService.items.size(); i++) {

            //暂停状态
            if (DownloadService.items.get(i).getDownloadState() == DownloadConst.DOWNLOAD_STATE_STOP) {

                //更改成等待中，等待其他课程下载完，然后在开始新下载
                DownloadService.items.get(i).setDownloadState(DownloadConst.DOWNLOAD_STATE_WATTING);
                // Only the downloadState column is written, so other in-memory changes on the item
                // are not saved here.
                new DownloadDao().updateField(DownloadService.items.get(i), "downloadState");
            }

        }

        // This starts the first failed or waiting item in list order, but only if nothing is
        // already marked downloading.
        DownloadBll bll = new DownloadBll();
        bll.startDownloadMovie();
    }

    /**
     * 设置课程为等待下载
     *
     * @param dmi
     */
    public void setItemWatting(DownloadMovieItem dmi) {
        if (dmi == null) {
            return;
        }
        dmi.setDownloadState(DownloadConst.DOWNLOAD_STATE_WATTING);
        new DownloadDao().updateField(dmi, "downloadState");
    }

    /**
     * 开始课程下载
     */
    public void startDownloadMovie() {

        // If any item is marked downloading, this call does nothing, so it never starts a second
        // download next to a running one.
        boolean isDownloading = false;

        //判断是否有正在下载的课程
        for (int i = 0; i < DownloadService.items.size(); i++) {

            if (DownloadService.items.get(i).getDownloadState() == DownloadConst.DOWNLOAD_STATE_DOWNLOADING) {
                isDownloading = true;
            }
        }

        //不存在正在下载的课程,开始下载
        if (!isDownloading) {

            //优先重新下载失败的课程
            for (int i = 0; i < DownloadService.items.size(); i++) {

                // Failed items come first; onError marks an item failed and schedules this method,
                // so that item is retried ahead of the waiting queue.
                if (DownloadService.items.get(i).getDownloadState() == DownloadConst.DOWNLOAD_STATE_FAIL) {

                    createDownloadThread(DownloadService.items.get(i));

                    // Returning after one start means each call starts at most one item.
                    return;
                }
            }

            //查找所有等待中的课程
            for (int i = 0; i < DownloadService.items.size(); i++) {

                if (DownloadService.items.get(i).getDownloadState() == DownloadConst.DOWNLOAD_STATE_WATTING) {

                    createDownloadThread(DownloadService.items.get(i));

                    return;
                }
            }
        }

    }

    /**
     * The downloading state and the file path are set only in memory; the database row keeps its
     * previous state.
     */
    private void createDownloadThread(DownloadMovieItem dmi) {

        //在课件缓存目录下创建下载文件
        File savFile = new File(DirectoryUtil.getCWCacheDirectory().getAbsoluteFile(), dmi.getTypeId() + "" + dmi.getCwId());
        dmi.setFilePath(savFile.getAbsolutePath());
        dmi.setDownloadState(DownloadConst.DOWNLOAD_STATE_DOWNLOADING);
        // The handle is kept on the item so that stopDownload and deleteItem can cancel the
        // request.
        Callback.Cancelable downloadFile = createDownloadThread(dmi, savFile);
        dmi.setDownloadFile(downloadFile);
    }

    /**
     * 停止所有的课程下载
     */
    public void stopAllDownload() {
        // Every item is set to stopped, including waiting and failed ones, so startDownloadMovie
        // picks none of them until they are set to waiting again.
        for (int i = 0; i < DownloadService.items.size(); i++) {
            stopDownload(DownloadService.items.get(i));
        }
    }

    /**
     * 暂停当前下载的课程
     *
     * @param mdi
     */
    public void stopDownload(DownloadMovieItem mdi) {

        if (mdi == null) {
            return;
        }

        //更改下载状态为停止
        mdi.setDownloadState(DownloadConst.DOWNLOAD_STATE_STOP);

        //取消下载
        if (mdi.getDownloadFile() != null) {
            mdi.getDownloadFile().cancel();
        }

        //将下载状态修改到数据库
        new DownloadDao().updateField(mdi, "downloadState");

    }

    /**
     * 获取一个下载线程
     *
     * @param dmi
     * @param savFile
     * @return
     */
    private Callback.Cancelable createDownloadThread(final DownloadMovieItem dmi, File savFile) {
        //请求路径
        RequestParams requestParams = new RequestParams(dmi.getDownloadUrl());
        //断点续传
        requestParams.setAutoResume(true);

        // With renaming off, the file stays at savFile, which is the path already stored in the
        // item.
        requestParams.setAutoRename(false);

        //文件的保存路径，必须是绝对路径
        requestParams.setSaveFilePath(savFile.getAbsolutePath());

        //设置下载线程池
        requestParams.setExecutor(DOWNLOAD_EXECUTOR);
        requestParams.setCancelFast(true);//可以立即取消, 取消时会回调onCancelled
        return x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            //等待
            @Override
            public void onWaiting() {
                Log.i("download-tag", "等待,在onStarted方法之前执行" + Thread.currentThread().getName());
            }

            @Override
            public void onStarted() {
                Log.i("download-tag", "开始下载-线程名称:" + Thread.currentThread().getName());
            }

            //下载中，会不断的进行回调
            //total  文件的总大小
            //current 当前下载的大小
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

                // The flag is true while the download is in progress, and only then are the item's
                // counters updated.
                if (isDownloading) {


                    dmi.setProgressCount(total);
                    dmi.setCurrentProgress(current);

                    //防止除数为0
                    if (total == 0) {
                        dmi.setPercentage("0%");
                    } else {
                        //当前进度的百分比
                        int currentProgress = (int) ((current * 100) / total);
                        dmi.setPercentage(currentProgress + "%");
                    }

                    //当前已下载大小
                    dmi.setCurrentSize((current / 1024));

                    Log.i("download-tag", "下载中,会不断的进行回调:" + Thread.currentThread().getName());
                }
            }

            //取消
            @Override
            public void onCancelled(Callback.CancelledException cex) {

                Log.i("download-tag", "取消" + Thread.currentThread().getName());
            }

            //请求失败
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Marking the item failed makes startDownloadMovie choose it first on the next
                // call.
                dmi.setDownloadState(DownloadConst.DOWNLOAD_STATE_FAIL);

                // The check is made on the lower-cased exception text; a disk-full error stops
                // every item instead of scheduling a retry.
                if (ex != null && ex.toString().toLowerCase().contains("no space")) {
                    UIUtil.showToast("内存不足，请清理手机内存！");
                    stopAllDownload();
                } else {
                    // Any other error calls startDownloadMovie again after 10000 ms; the item is
                    // still failed then, so it restarts unless another item is downloading.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //延迟10秒后自动重新下载
                            startDownloadMovie();
                        }
                    }, 1000 * 10);
                }

                Log.i("download-tag", "onError: 失败" + Thread.currentThread().getName());
            }

            //请求成功
            @Override
            public void onSuccess(File result) {

                dmi.setDownloadState(DownloadConst.DOWNLOAD_STATE_SUCCESS);

                DownloadService.items.remove(dmi);
                // The item leaves the in-memory list first, and the whole row is then written with
                // the success state, so initItems no longer loads it.
                new DownloadDao().updateField(dmi);
                //开始下载等待的
                startDownloadMovie();

                Log.i("download-tag", "下载成功:" + Thread.currentThread().getName());
            }

            @Override
            public void onFinished() {

                //每次取消下载也会被执行
                Log.i("download-tag", "完成,每次取消下载也会执行该方法" + Thread.currentThread().getName());
            }
        });
    }


    /**
     * 删除下载列表中已选择的条目，如果当前条目正在下载，就取消下载
     */
    public void deleteSelItem() {

        //创建一个临时集合供操作
        List<DownloadMovieItem> temp = new ArrayList<DownloadMovieItem>();
        for (int i = 0; i < DownloadService.items.size(); i++) {
            temp.add(DownloadService.items.get(i));
        }

        //遍历所有的条目
        for (DownloadMovieItem item : temp) {

            //如果是选择状态
            if (item.isSelected()) {
                DownloadBll db = new DownloadBll();
                db.deleteItem(item);
            }

        }
    }

    /**
     * 删除下载列表所有的数据
     */
    public void deleteAllItem() {

        //创建一个临时集合供操作
        List<DownloadMovieItem> temp = new ArrayList<DownloadMovieItem>();
        for (int i = 0; i < DownloadService.items.size(); i++) {
            temp.add(DownloadService.items.get(i));
        }

        //遍历所有的条目
        for (DownloadMovieItem item : temp) {

            DownloadBll db = new DownloadBll();
            db.deleteItem(item);

        }
    }


    /**
     * 添加一个课程数据到数据库
     *
     * @param dmi
     */
    public void addDownItemToDB(DownloadMovieItem dmi) {

        if (dmi == null) {
            return;
        }

        //使用当前时间作为id
        dmi.setId(System.currentTimeMillis());
        // The item is stored as waiting, so the next startDownloadMovie call can pick it.
        dmi.setDownloadState(DownloadConst.DOWNLOAD_STATE_WATTING);
        new DownloadDao().insert(dmi);

    }

    /**
     * Replaces the in-memory list with every row not marked successful and sets each one to
     * stopped in memory only; the stored states stay unchanged, and nothing starts until a resume
     * sets items to waiting.
     */
    public void initItems() {

        DownloadService.items = new DownloadDao().find("downloadState != "
                + DownloadConst.DOWNLOAD_STATE_SUCCESS);

        //修改为已暂停
        if (DownloadService.items.size() != 0) {
            for (int i = 0; i < DownloadService.items.size(); i++) {
                DownloadService.items.get(i).setDownloadState(DownloadConst.DOWNLOAD_STATE_STOP);
            }
        }
    }

    /**
     * 用于往下载集合里面添加数据
     *
     * @param dmi
     */
    public void addItem(DownloadMovieItem dmi) {
        // The item is added to memory first and then inserted with a new id and the waiting state;
        // a download only begins when startDownloadMovie runs later.
        DownloadService.items.add(dmi);
        new DownloadBll().addDownItemToDB(dmi);
    }
}
