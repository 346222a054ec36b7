/*
 * Lets the user tick lessons from the static medias list for download, as video (.mp4, typeId 1)
 * on one grid or audio (.mp3, typeId 3) on the other, with both grids showing the same list
 * through separate adapters. A single tap goes through downMedia, which skips lessons already
 * queued in DownloadService.items or finished in the local database, then fetches the file size on
 * a worker thread and adds the task; unticking removes the task by its URL. The download-all
 * button collects tasks with downMediaFast into downItems and adds them in one pass before
 * starting DownloadService. medias must be set before the activity is created, since initData and
 * setDownNum read it.
 */
package com.cydeza.media.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.MediaSelDownAdapter;
import com.cydeza.application.MyApplication;
import com.cydeza.bean.VideoItem;
import com.cydeza.download.DownloadMovieItem;
import com.cydeza.download.DownloadService;
import com.cydeza.download.DownloadUtil;
import com.cydeza.activity.homepage.CourseActivity;
import com.cydeza.util.DirectoryUtil;
import com.cydeza.util.FileUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.MemoryUtil;
import com.cydeza.util.SizeUtil;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 视频选择下载
 */
public class MediaSelDownBlueActivity extends BaseBlueActivity{

    private MyApplication myApp;
    private FinalDb db;

    private TextView tvMemorySize;
    private ImageButton ibtnClose;

    public static String fileMediaNames[];
    /**
     * Shared static lesson list filled outside this class; index i in both grids and in the
     * download code means the same lesson, and it must be non-null before onCreate or setDownNum
     * fails.
     */
    public static List<VideoItem.Item> medias;

    public GridView gvVideo;
    public GridView gvAudio;
    private Button btnVideo, btnAudio;
    public int selMediaIndex = 0;
    private String freecoursesSubjString;
    private String freecoursesName;
    private RelativeLayout rlDownAll, rlDownManage;
    private TextView tvDownManage;

    /**
     * Joined as stepId + "|" + subjectId into each task's class id, e.g. "2" and "7" give "2|7";
     * if unset, the text contains "null".
     */
    public static String subjectId, stepId;
    /**
     * Buffer filled by downMediaFast during download-all and emptied once its items have been
     * handed to DownloadUtil.
     */
    private List<DownloadMovieItem> downItems;
    private Intent iDownService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_sel_down);
        initView();
        setEvent();
        initData();
    }

    private void initView() {
        myApp = (MyApplication) getApplicationContext();
        db = FinalDb.create(this, "cydeza2.db");
        tvMemorySize = (TextView) findViewById(R.id.tvMemorySize);
        ibtnClose = (ImageButton) findViewById(R.id.ibtnClose);

        gvVideo = (GridView) findViewById(R.id.gvVideo);
        gvAudio = (GridView) findViewById(R.id.gvAudio);
        // Each grid gets five fifteenths of the screen height, with integer division first: a 1920
        // px screen gives 1920/15 = 128, times 5 = 640 px.
        SizeUtil.setHeightRL(gvVideo, (SizeUtil.getScreenHeight(this) / 15) * 5);
        SizeUtil.setHeightRL(gvAudio, (SizeUtil.getScreenHeight(this) / 15) * 5);
        btnVideo = (Button) findViewById(R.id.btnVideo);
        // The video tab starts selected, and download-all reads isSelected on these buttons to
        // decide which list to queue.
        btnVideo.setSelected(true);
        btnAudio = (Button) findViewById(R.id.btnAudio);
        rlDownAll = (RelativeLayout) findViewById(R.id.rlDownAll);
        rlDownManage = (RelativeLayout) findViewById(R.id.rlDownManage);
        tvDownManage = (TextView) findViewById(R.id.tvDownManage);

        downItems = new ArrayList<>();
        iDownService = new Intent(this, DownloadService.class);
    }

    private void setEvent() {
        ibtnClose.setOnClickListener(clClose);
        btnVideo.setOnClickListener(clVideo);
        btnAudio.setOnClickListener(clAudio);
        rlDownAll.setOnClickListener(clDownAll);
        rlDownManage.setOnClickListener(clDownManage);
        gvVideo.setOnItemClickListener(icVideo);
        gvAudio.setOnItemClickListener(icAudio);
    }

    // 关闭按钮响应
    private View.OnClickListener clClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();

        }
    };
    // Video tab响应事件
    private View.OnClickListener clVideo = new View.OnClickListener() {
        public void onClick(View v) {
            // Switching tabs only changes which grid is visible; each grid keeps its own ticks.
            btnVideo.setBackgroundResource(R.drawable.bg_border_red);
            btnAudio.setBackground(null);
            btnVideo.setSelected(true);
            btnAudio.setSelected(false);
            gvVideo.setVisibility(View.VISIBLE);
            gvAudio.setVisibility(View.GONE);
        }
    };
    // Audio tab响应事件
    private View.OnClickListener clAudio = new View.OnClickListener() {
        public void onClick(View v) {
            btnAudio.setBackgroundResource(R.drawable.bg_border_red);
            btnVideo.setBackground(null);
            btnAudio.setSelected(true);
            btnVideo.setSelected(false);
            gvAudio.setVisibility(View.VISIBLE);
            gvVideo.setVisibility(View.GONE);
        }
    };

    // 课程管理响应事件
    private View.OnClickListener clDownManage = new View.OnClickListener() {
        public void onClick(View v) {
            Intent i = new Intent(MediaSelDownBlueActivity.this, CourseActivity.class);
            startActivity(i);
        }
    };

    // 下载全部响应事件
    private View.OnClickListener clDownAll = new View.OnClickListener() {
        public void onClick(View v) {
            // Marks every row as checked and replaces the adapter's selection with it; the grid is
            // checked too, since each later tap reads the selection back from it.
            SparseBooleanArray cis = new SparseBooleanArray();
            // Video queues the video source as .mp4 under typeId 1, audio the audio source as .mp3
            // under typeId 3; downMediaFast skips lessons already in the database, but their rows
            // are still ticked.
            if (btnVideo.isSelected()) {
                for (int i = 0; i < medias.size(); i++) {
                    downMediaFast(medias.get(i).video,
                            medias.get(i).videosource, ".mp4",
                            medias.get(i).videoid, 1);
                    cis.put(i, true);
                    gvVideo.setItemChecked(i, true);
                }
                adapterVideo.checkedItems = cis;
                adapterVideo.notifyDataSetChanged();
            } else if (btnAudio.isSelected()) {
                for (int i = 0; i < medias.size(); i++) {
                    downMediaFast(medias.get(i).video,
                            medias.get(i).videoaudiosource, ".mp3",
                            medias.get(i).videoid, 3);
                    cis.put(i, true);
                    gvAudio.setItemChecked(i, true);
                }
                adapterAudio.checkedItems = cis;
                adapterAudio.notifyDataSetChanged();
            }
            // 稍后刷新课程管理数量
            getDownTaskCourseNum();
            // Items are added only after every row has been scanned, and then the service is
            // started once.
            for (int i = 0; i < downItems.size(); i++) {
                DownloadUtil downloadUtil = new DownloadUtil();
                downloadUtil.addItem(downItems.get(i), MediaSelDownBlueActivity.this);
            }
            startService(iDownService);
            UIUtil.showToast("下载任务添加完毕");
            // Clearing keeps a later download-all from adding these same items again.
            downItems.clear();
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only one handled; it sets the label from the service's queue size,
            // unlike setDownNum, which counts ticked rows.
            if (msg.what == 1)
                tvDownManage.setText("课程管理(" + DownloadService.items.size() + ")");
        }
    };

    //VideoAdapter
    private MediaSelDownAdapter adapterVideo;
    private AdapterView.OnItemClickListener icVideo = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The grid's checked positions become the adapter's state before redrawing; the row id
            // is then used as the index into medias, which assumes the adapter's ids equal
            // positions.
            adapterVideo.checkedItems = gvVideo.getCheckedItemPositions();
            adapterVideo.notifyDataSetChanged();
            SparseBooleanArray cis = adapterVideo.checkedItems;
            // A newly ticked row queues the lesson with a toast; a newly unticked row removes the
            // task found by its video source URL and then calls startDownloadMovie.
            if (cis.get((int) id)) {
                downMedia((int) id,
                        medias.get((int) id).video,
                        medias.get((int) id).videosource, ".mp4", true,medias.get((int) id).videoid, 1);
            }else{
                //如果取消选中，移除下载任务
                DownloadUtil downloadUtil = new DownloadUtil();
                downloadUtil.deleteItem(medias.get((int)id).videosource,getBaseContext());
                new DownloadUtil().startDownloadMovie(getBaseContext());
            }
            // The label is recounted from both adapters' ticks after either change.
            setDownNum();
        }
    };
    //AudioAdapter
    private MediaSelDownAdapter adapterAudio;
    private AdapterView.OnItemClickListener icAudio = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Same flow as the video grid, keyed on the audio source URL and typeId 3.
            adapterAudio.checkedItems = gvAudio.getCheckedItemPositions();
            adapterAudio.notifyDataSetChanged();
            SparseBooleanArray cis = adapterAudio.checkedItems;
            if (cis.get((int) id)) {
                downMedia((int) id,
                        medias.get((int) id).video,
                        medias.get((int) id).videoaudiosource, ".mp3", true,medias.get((int) id).videoid, 3);
            }else{
                DownloadUtil downloadUtil = new DownloadUtil();
                downloadUtil.deleteItem(medias.get((int)id).videoaudiosource,getBaseContext());
                new DownloadUtil().startDownloadMovie(getBaseContext());
            }
            setDownNum();
        }
    };


    private DownloadMovieItem downItem;
    /**
     * Reports one download of the lesson to the server on its own thread; the returned page is
     * discarded, so no failure reaches the user.
     */
    private void updateDownloadNum(final int videoId) {
        new Thread() {
            public void run() {
                String path = "http://api.example/api/3.0/app?url=video&action=updateDownloadNum&videoId=" + videoId;
                HttpUtil.getPageCode(path);
            }
        }.start();
    }

    /**
     * Waits one second on a worker thread, then posts message 1 so that the label update runs on
     * the main thread through handler.
     */
    private void getDownTaskCourseNum() {
        new Thread() {
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }
        }.start();
    }


    /**
     * i is the row index, used only in toasts as lesson i+1; cwId and typeId identify the task. It
     * returns early if the same pair is already in DownloadService.items or a database row for it
     * has downloadState 6. Otherwise the network part runs on a new thread, because Android
     * forbids network access on the main thread.
     */
    private void downMedia(final int i, final String videoName,
                           final String url, final String ext,
                           final Boolean isToast, final int cwId, final int typeId) {
        List<DownloadMovieItem> items = DownloadService.items;
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).getTypeId() == typeId && items.get(j).getCwId() == cwId) {
                Toast.makeText(getBaseContext(), "第" + (i + 1)
                        + "讲:" + "已处于下载列表", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        FinalDb db = FinalDb.create(MediaSelDownBlueActivity.this, "cydeza2.db");
        String whereStr = "typeId=" + typeId + " AND cwId=" + cwId + " AND downloadState = 6";
        List<DownloadMovieItem> items2 = db.findAllByWhere(DownloadMovieItem.class, whereStr);
        if (items2.size() > 0) {
            UIUtil.showToast("第" + (i + 1) + "讲:已完成");
            return;
        }
        // Removes any leftover cache file named by typeId and cwId joined as text, e.g. typeId 1
        // and cwId 23 give "123", before the fresh task is added.
        FileUtil.deleteFile(DirectoryUtil.getCWCacheDirectory() + "/" + String.valueOf(typeId) + String.valueOf(cwId));
        // 在后台子线程获取文件大小并添加下载任务
        new Thread() {
            @Override
            public void run() {
                URL fileUrl;
                HttpURLConnection conn;
                try {
                    fileUrl = new URL(url);
                    conn = (HttpURLConnection) fileUrl.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setDoInput(true);
                    conn.connect();

                    // The content length in bytes is divided by 1024*1024.0 to get megabytes, and
                    // "#.00" keeps two decimals with no forced leading zero: 5,242,880 bytes
                    // become "5.00M" and 524,288 bytes ".50M".
                    int length = conn.getContentLength();
                    // 设置保留两位小数
                    DecimalFormat df = new DecimalFormat("#.00");
                    String size = df.format((length / (1024 * 1024.0))) + "M";

                    downItem = new DownloadMovieItem();
                    downItem.setDownloadUrl(url);
                    downItem.setFileSize(size);

                    // The file name is course name + subject string + "-" + lesson name +
                    // extension, e.g. "Law", "01", "Intro", ".mp4" give "Law01-Intro.mp4".
                    downItem.setMovieName(freecoursesName + freecoursesSubjString + "-" + videoName + ext);
                    downItem.setDownloadState(4);
                    downItem.setClassId(stepId + "|" + subjectId);
                    downItem.setTypeId(typeId);
                    downItem.setCwId(cwId);
                    DownloadUtil du = new DownloadUtil();
                    du.addItem(downItem, MediaSelDownBlueActivity.this);
                    startService(iDownService);
                    // The server count goes up only for a lesson that was added.
                    updateDownloadNum(cwId);
                    // The success toast has to be posted to the main thread because this code runs
                    // on the worker thread.
                    if (isToast) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MediaSelDownBlueActivity.this, "第" + (i + 1)
                                        + "讲:" + "添加下载成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (MalformedURLException m) {
                    m.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();
                    // The lesson was not added: its row is unchecked again and the user told.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            (typeId == 1 ? gvVideo : gvAudio).setItemChecked(i, false);
                            setDownNum();
                            UIUtil.showToast("第" + (i + 1) + "讲:添加下载失败");
                        }
                    });
                }

            };
        }.start();
    }

    // 批量收集下载任务，由调用方统一添加
    @SuppressLint("DefaultLocale")
    private void downMediaFast(final String videoName, final String url, final String ext, final Integer cwId, final int typeId) {
        // Unlike downMedia, any database row for the pair skips the lesson whatever its state,
        // DownloadService.items is not checked, no size is fetched, and the item is only buffered
        // in downItems for the caller to add.
        FinalDb db = this.db;
        String whereStr = "typeId=" + typeId + " AND cwId=" + String.valueOf(cwId);
        List<DownloadMovieItem> items2 = db.findAllByWhere(DownloadMovieItem.class, whereStr);
        if (items2.size() > 0) {
            return;
        }
        FileUtil.deleteFile(DirectoryUtil.getCWCacheDirectory() + "/" + String.valueOf(typeId) + cwId);
        DownloadMovieItem item = new DownloadMovieItem();
        item.setDownloadUrl(url);
        item.setMovieName(freecoursesName + freecoursesSubjString + "-" + videoName + ext);
        item.setDownloadState(4);
        item.setClassId(stepId + "|" + subjectId);
        item.setCwId(cwId);
        item.setTypeId(typeId);
        downItems.add(item);
        // The server count is reported when the item is buffered, before the caller adds it.
        this.updateDownloadNum(cwId);
    }

    /**
     * Counts ticked rows in both grids up to medias.size(), so a lesson ticked as both video and
     * audio counts twice; the label shows selections, not the service's queue.
     */
    private void setDownNum() {
        int num = 0;
        for (int i = 0; i < medias.size(); i++) {
            if (adapterVideo.checkedItems.get(i)) {
                num++;
            }
        }
        for (int j = 0; j < medias.size(); j++) {
            if (adapterAudio.checkedItems.get(j)) {
                num++;
            }
        }
        tvDownManage.setText("课程管理(" + num + ")");
    }

    public void initData() {
        // The extras "name" and "subjString" become the file-name prefix; without extras both stay
        // null and names start with "nullnull".
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            freecoursesName = extras.getString("name");
            freecoursesSubjString = extras.getString("subjString");
        }
        long externalMemorySize = MemoryUtil.getAvailableExternalMemorySize();
        //将字节转为GB
        float a = (float) ((float) externalMemorySize / 1024.0 / 1024.0 / 1024.0);
        tvMemorySize.setText("（剩余" + String.format("%.2f", a) + "GB）");

        // Both adapters wrap the same medias list, so row i is the same lesson in each grid;
        // setDownNum runs after both exist because it reads their ticks.
        adapterVideo = new MediaSelDownAdapter(this, medias);
        adapterAudio = new MediaSelDownAdapter(this, medias);
        gvVideo.setAdapter(adapterVideo);
        gvAudio.setAdapter(adapterAudio);

        setDownNum();
    }
}
