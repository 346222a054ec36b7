/*
 * Lets the user pick lessons from the static medias list and queue them for download as video
 * (.mp4, type 1) or audio (.mp3, type 3), with one GridView per kind and two tab buttons that
 * switch which grid is shown. Tapping a cell copies the grid's checked positions into its adapter,
 * then queues that lesson through downMedia or removes it through DownloadBll. The download-all
 * row builds items for every lesson with downMediaFast, hands them to DownloadBll and starts
 * DownloadService. The static medias, subjectId and stepId are read directly, so the caller fills
 * them before starting the activity.
 */
package com.cydeza.media.activity;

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

import com.cydeza.BaseBlueNoOrientationActivity;
import com.cydeza.adapter.MediaSelDownAdapter;
import com.cydeza.bean.VideoItem;
import com.cydeza.download.DownloadBll;
import com.cydeza.download.DownloadMovieItem;
import com.cydeza.download.DownloadService;
import com.cydeza.downloadmanage.activity.DownloadManageActivity;
import com.cydeza.util.DBHelper;
import com.cydeza.util.DirectoryUtil;
import com.cydeza.util.FileUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.MemoryUtil;
import com.cydeza.util.SizeUtil;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MediaSelDownActivity extends BaseBlueNoOrientationActivity {
    /**
     * UI控件
     */
    private ImageButton ibtnClose;
    private TextView tvMemorySize;
    private Button btnVideo, btnAudio;
    private RelativeLayout rlDownAll, rlDownManage;
    private TextView tvDownManage;
    public GridView gvVideo, gvAudio;
    /**
     * Static, so they are set from outside before launch; each queued item stores them joined as
     * stepId|subjectId, e.g. "4|12".
     */
    public static String subjectId, stepId;
    public static List<VideoItem.Item> medias;
    private String freecoursesName;
    /**
     * 下载管理
     */
    private DbManager db;
    /**
     * Holds the last item built by downMedia; downItems instead collects the items from one
     * download-all press and is emptied afterwards.
     */
    private DownloadMovieItem downItem;
    private List<DownloadMovieItem> downItems;
    private Intent iDownService;

    //GridView的Adapter
    private MediaSelDownAdapter adapterVideo, adapterAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_sel_down);
        // Order matters: setEvent and initData use the views found in initView, and setDownNum
        // inside initData needs both adapters already built.
        initView();
        setEvent();
        initData();
    }

    /**
     * 初始化UI控件
     */
    private void initView() {
        db = DBHelper.getInstance();
        tvMemorySize = (TextView) findViewById(R.id.tvMemorySize);
        ibtnClose = (ImageButton) findViewById(R.id.ibtnClose);
        gvVideo = (GridView) findViewById(R.id.gvVideo);
        gvAudio = (GridView) findViewById(R.id.gvAudio);
        // Each grid gets five fifteenths of the screen height, using integer division: 1920 / 15 =
        // 128, times 5 gives 640 pixels.
        SizeUtil.setHeightRL(gvVideo, SizeUtil.getScreenHeight(this) / 15 * 5);
        SizeUtil.setHeightRL(gvAudio, SizeUtil.getScreenHeight(this) / 15 * 5);
        btnVideo = (Button) findViewById(R.id.btnVideo);
        // The video tab starts selected, and clDownAll reads this flag to decide which kind of
        // file to queue.
        btnVideo.setSelected(true);
        btnAudio = (Button) findViewById(R.id.btnAudio);
        rlDownAll = (RelativeLayout) findViewById(R.id.rlDownAll);
        rlDownManage = (RelativeLayout) findViewById(R.id.rlDownManage);
        tvDownManage = (TextView) findViewById(R.id.tvDownManage);
        downItems = new ArrayList<>();
        iDownService = new Intent(this, DownloadService.class);
    }

    /**
     * 设置监听事件
     */
    private void setEvent() {
        ibtnClose.setOnClickListener(clClose);
        btnVideo.setOnClickListener(clVideo);
        btnAudio.setOnClickListener(clAudio);
        rlDownAll.setOnClickListener(clDownAll);
        rlDownManage.setOnClickListener(clDownManage);
        gvVideo.setOnItemClickListener(icVideo);
        gvAudio.setOnItemClickListener(icAudio);
    }

    public void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            freecoursesName = bundle.getString("name");
        }
        float f = (float) MemoryUtil.getAvailableExternalMemorySize();
        // Free bytes become gigabytes by dividing by 1024 three times, e.g. 5368709120 bytes shows
        // as "（剩余5.00GB）".
        double d = (double) f / 1024 / 1024 / 1024;
        tvMemorySize.setText("（剩余" + String.format("%.2f", (float) d) + "GB）");
        // Both adapters share the same medias list, so the grids show the same lessons and differ
        // only in which source URL a tap queues.
        adapterVideo = new MediaSelDownAdapter(this, medias);
        adapterAudio = new MediaSelDownAdapter(this, medias);
        gvVideo.setAdapter(adapterVideo);
        gvAudio.setAdapter(adapterAudio);
        setDownNum();
    }

    private View.OnClickListener clClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private View.OnClickListener clVideo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnVideo.setBackgroundResource(R.drawable.bg_border_red);
            btnAudio.setBackground(null);
            btnVideo.setSelected(true);
            btnAudio.setSelected(false);
            gvVideo.setVisibility(View.VISIBLE);
            gvAudio.setVisibility(View.GONE);
        }
    };
    private View.OnClickListener clAudio = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnAudio.setBackgroundResource(R.drawable.bg_border_red);
            btnVideo.setBackground(null);
            btnAudio.setSelected(true);
            btnVideo.setSelected(false);
            gvAudio.setVisibility(View.VISIBLE);
            gvVideo.setVisibility(View.GONE);
        }
    };
    private View.OnClickListener clDownManage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MediaSelDownActivity.this, DownloadManageActivity.class);
            startActivity(intent);
        }
    };
    private View.OnClickListener clDownAll = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh array marks every position as checked and replaces the adapter's selection,
            // including lessons that downMediaFast skipped because they already exist; the grid is
            // checked too, since each later tap reads the selection back from it.
            SparseBooleanArray checkedItems = new SparseBooleanArray();
            // The branch follows the tab buttons' selected flags, which clVideo and clAudio switch
            // together with grid visibility.
            if (btnVideo.isSelected()) {
                for (int i = 0; i < medias.size(); i++) {
                    downMediaFast(medias.get(i).video, medias.get(i).videosource, ".mp4", medias.get(i).videoid, 1);
                    checkedItems.put(i, true);
                    gvVideo.setItemChecked(i, true);
                }
                adapterVideo.checkedItems = checkedItems;
                adapterVideo.notifyDataSetChanged();
            } else if (btnAudio.isSelected()) {
                for (int i = 0; i < medias.size(); i++) {
                    downMediaFast(medias.get(i).video, medias.get(i).videoaudiosource, ".mp3", medias.get(i).videoid, 3);
                    checkedItems.put(i, true);
                    gvAudio.setItemChecked(i, true);
                }
                adapterAudio.checkedItems = checkedItems;
                adapterAudio.notifyDataSetChanged();
            }
            // The label is refreshed from DownloadService.items one second later, on the main
            // thread through handler, after the items below are added and the service is started.
            getDownTaskCourseNum();
            for (int i = 0; i < downItems.size(); i++)
                new DownloadBll().addItem(downItems.get(i));
            startService(iDownService);
            UIUtil.showToast("下载任务添加完毕");
            // Emptied so a later press does not add the same items to DownloadBll again.
            downItems.clear();
        }
    };
    /**
     * Only message 1 is handled; it shows the size of the service's item list, not the count of
     * checked cells that setDownNum shows.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)
                tvDownManage.setText("课程管理(" + DownloadService.items.size() + ")");
        }
    };

    /**
     * @param name   视频名字
     * @param url    下载路径
     * @param suffix 后缀名
     * @param cwId   课件id
     * @param typeId 是视频还是音频,1视频，3音频
     */
    @SuppressWarnings("static-access")
    private void downMediaFast(String name, String url, String suffix, Integer cwId, int typeId) {
        // Starts empty so that a failed query falls through and the lesson is still queued.
        List<DownloadMovieItem> list = new ArrayList<>();
        try {
            list = db.selector(DownloadMovieItem.class).expr("typeId=" + typeId + " AND cwId=" + cwId).findAll();
        } catch (DbException e) {
            UIUtil.showToast(e.toString());
        }
        // Any stored row with the same typeId and cwId, in any state, skips the lesson without a
        // message; downMedia instead checks the service list and only rows in state 6.
        if (list != null && list.size() > 0) {
            return;
        }
        // The cache path is typeId followed directly by cwId, e.g. type 1 and cwId 23 give
        // ".../123", the same path downMedia clears.
        FileUtil.deleteFile(DirectoryUtil.getCWCacheDirectory() + "/" + typeId + cwId);
        DownloadMovieItem item = new DownloadMovieItem();
        item.setDownloadUrl(url);
        // If the launching intent had no "name" extra, freecoursesName is null and string
        // concatenation writes "null-" as the prefix.
        item.setMovieName(freecoursesName + "-" + name + suffix);
        item.setDownloadState(4);
        item.setClassId(stepId + "|" + subjectId);
        item.setCwId(cwId);
        item.setTypeId(typeId);
        // Only collected here; clDownAll passes the whole list to DownloadBll after its loop.
        downItems.add(item);
        // The server counter is updated for every lesson collected, before the batch is handed to
        // DownloadBll.
        updateDownloadNum(cwId);
    }

    private AdapterView.OnItemClickListener icVideo = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid's checked positions replace the adapter's selection so the redraw shows the
            // new tick state.
            adapterVideo.checkedItems = gvVideo.getCheckedItemPositions();
            adapterVideo.notifyDataSetChanged();
            // The item id is used as the index into medias; a tap that leaves the cell checked
            // queues it, one that unchecks it removes it.
            if (adapterVideo.checkedItems.get((int) id)) {
                downMedia((int) id, medias.get((int) id).video, medias.get((int) id).videosource, ".mp4", true, medias.get((int) id).videoid, 1);
            } else {
                // The queued item is found by its download URL, then startDownloadMovie is called
                // so the rest of the queue keeps running.
                new DownloadBll().deleteItem(medias.get((int) id).videosource, getBaseContext());
                new DownloadBll().startDownloadMovie();
            }
            // Recounted after every tap so the label follows the checked cells in both grids.
            setDownNum();
        }
    };
    private AdapterView.OnItemClickListener icAudio = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same flow as the video grid, but with the audio source, the .mp3 suffix and typeId
            // 3.
            adapterAudio.checkedItems = gvAudio.getCheckedItemPositions();
            adapterAudio.notifyDataSetChanged();
            if (adapterAudio.checkedItems.get((int) id)) {
                downMedia((int) id, medias.get((int) id).video, medias.get((int) id).videoaudiosource, ".mp3", true, medias.get((int) id).videoid, 3);
            } else {
                new DownloadBll().deleteItem(medias.get((int) id).videoaudiosource, getBaseContext());
                new DownloadBll().startDownloadMovie();
            }
            setDownNum();
        }
    };

    /**
     * @param i      下标
     * @param name   视频名字
     * @param url    下载路径
     * @param suffix 后缀名
     * @param flag   true选中下载
     * @param cwId   课件id
     * @param typeId 是视频还是音频1视频，3音频
     */
    @SuppressWarnings("static-access")
    private void downMedia(int i, String name, String url, String suffix, Boolean flag, int cwId, int typeId) {
        // The service's in-memory list is checked first; a match by typeId and cwId shows a
        // 1-based lesson number, e.g. i = 0 shows "第1讲".
        List<DownloadMovieItem> items = DownloadService.items;
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).getTypeId() == typeId && items.get(j).getCwId() == cwId) {
                Toast.makeText(getBaseContext(), "第" + (i + 1) + "讲:已处于下载列表", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        DbManager db = DBHelper.getInstance();
        List<DownloadMovieItem> list = new ArrayList<>();
        try {
            // A stored row with downloadState 6 for this type and courseware makes the tap stop
            // with a completion toast instead of queueing.
            list = db.selector(DownloadMovieItem.class).expr("typeId=" + typeId + " AND cwId=" + cwId + " AND downloadState = 6").findAll();
        } catch (DbException e) {
            UIUtil.showToast(e.toString());
        }
        if (list != null && list.size() > 0) {
            UIUtil.showToast("第" + (i + 1) + "讲:已完成");
            return;
        }
        // The empty string changes nothing here; the path is built the same way as in
        // downMediaFast, e.g. type 3 and cwId 7 give ".../37".
        FileUtil.deleteFile(DirectoryUtil.getCWCacheDirectory() + "/" + typeId + "" + cwId);
        downItem = new DownloadMovieItem();
        downItem.setDownloadUrl(url);
        downItem.setMovieName(freecoursesName + "-" + name + suffix);
        downItem.setDownloadState(4);
        downItem.setClassId(stepId + "|" + subjectId);
        downItem.setTypeId(typeId);
        downItem.setCwId(cwId);
        // Unlike the download-all path, each single item goes to DownloadBll and the service is
        // started at once.
        new DownloadBll().addItem(downItem);
        startService(iDownService);
        UIUtil.showToast("第" + (i + 1) + "讲:添加下载成功");
        updateDownloadNum(cwId);
    }

    //更新服务器下载数
    private void updateDownloadNum(final int cwId) {
        // Runs off the main thread and ignores the response, so a failed request leaves the local
        // queue unaffected.
        new Thread() {
            @Override
            public void run() {
                // The courseware id is sent as the videoId query parameter.
                String urlStr = "http://api.coursehub.example/api/3.8/coursehub?url=video&action=updateDownloadNum&videoId=" + cwId;
                HttpUtil.getPageCode(urlStr);
            }
        }.start();
    }

    //获取下载课程数量
    private void getDownTaskCourseNum() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // An interruption is only printed; the message is still sent, just earlier.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Counts checked positions in both adapters over medias.size(), so a lesson checked in both
     * the video and the audio grid counts twice.
     */
    private void setDownNum() {
        int count = 0;
        for (int i = 0; i < medias.size(); i++)
            if (adapterVideo.checkedItems.get(i)) {
                count++;
            }
        for (int i = 0; i < medias.size(); i++)
            if (adapterAudio.checkedItems.get(i)) {
                count++;
            }
        tvDownManage.setText("课程管理(" + count + ")");
    }
}
