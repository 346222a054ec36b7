/*
 * Lists the finished downloads of one live course and plays them. The course comes from the static
 * liveCourse field, which the caller sets before starting the activity; without it the activity
 * closes at once. initData loads this course's records with downloadState 6 through DownloadDao.
 * It drops any record whose file length no longer matches the recorded progress, deleting that row
 * as well, and binds the rest to the adapter. A tap plays the item directly, or, for an encrypted
 * flv file, first fetches a transfer token for its cwId and stores it in ACache.
 */
package com.cydeza.downloadmanage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.CommonBean;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.download.DownloadDao;
import com.cydeza.download.DownloadMovieItem;
import com.cydeza.downloadmanage.adapter.DownloadLiveCWAdapter;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.uc.activity.SelNetworkActivity;
import com.cydeza.util.ACache;
import com.cydeza.util.DBHelper;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *  直播课程缓存页面
 */
public class DownloadLiveCWActivity extends BaseBlueActivity implements View.OnClickListener {
    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvRight;
    private ListView lvLiveCW;
    private String sql;
    private List<DownloadMovieItem> items;
    /**
     * Set by DownloadLiveCourseActivity before starting this activity; onCreate checks it before
     * anything reads course_name or id.
     */
    public static LiveCourseBean.LiveCourse liveCourse;
    private DownloadLiveCWAdapter downloadLiveCWAdapter;
    private ACache aCache = ACache.get();
    private DbManager dbManager = DBHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView skips initView and initData, both of which read
        // liveCourse.
        if (liveCourse == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_download_live_cw);

        initView();
        setEvent();
        initData();
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        lvLiveCW = (ListView) findViewById(R.id.lvLiveCW);
        tvTitle.setText("已下载 - " + liveCourse.course_name);
        tvRight.setVisibility(View.INVISIBLE);

    }

    private void setEvent() {
        llBack.setOnClickListener(this);
        lvLiveCW.setOnItemClickListener(iclLiveCW);
        tvRight.setOnClickListener(this);
    }

    private void initData() {

        String classId = String.valueOf(liveCourse.id);
        //下载完成准备播放
        sql = "classId='" + classId + "' AND downloadState = 6 ORDER BY cwId ASC";

        items = new DownloadDao().find(sql);

        //如果下载的项被手动删除,则中间区域会有个空,则需要将其移除
        for (int i = 0; i < items.size(); i++) {
            File checkFile = new File(items.get(i).getFilePath());
            //如果文件大小与记录不符,则删除记录并移除集合下标为i的对象
            if (items.get(i).getProgressCount() != checkFile.length()) {
                WhereBuilder b = WhereBuilder.b();
                // The row is matched by classId and cwId, the same pair that identifies this item
                // in the list.
                b.expr("classId=" + classId + " AND cwId=" + items.get(i).getCwId());
                try {
                    dbManager.delete(DownloadMovieItem.class, b);
                } catch (DbException e) {
                    UIUtil.showToast(e.toString());
                }
                // Stepping i back after the remove keeps the next item, which has moved into index
                // i, from being skipped.
                items.remove(i);
                i--;
            }
        }

        // With no records left, the adapter is never created, so downloadLiveCWAdapter stays null.
        if (items.size() == 0) {
            UIUtil.showToast("暂无数据");
            return;
        }

        downloadLiveCWAdapter = new DownloadLiveCWAdapter(this, items);
        lvLiveCW.setAdapter(downloadLiveCWAdapter);

    }

    /**
     * 数据更新需要刷新界面时调用此方法;
     */
    public void updateData() {

        // Clearing and refilling the same list object lets the existing adapter pick up the change
        // through notifyDataSetChanged.
        items.clear();
        try {
            items.addAll(dbManager.selector(DownloadMovieItem.class).expr(sql).findAll());
        } catch (DbException e) {
            UIUtil.showToast(e.toString());
        }

        downloadLiveCWAdapter.notifyDataSetChanged();
        if (items.size() == 0) {
            UIUtil.showToast("暂无数据");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;

            case R.id.tvRight:
                startActivityForResult(new Intent(DownloadLiveCWActivity.this, SelNetworkActivity.class), 1);
                break;
        }
    }


    private AdapterView.OnItemClickListener iclLiveCW = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            //加密的flv文件先获取transferToken，其他文件直接播放

            String fileUrl = items.get(position).getDownloadUrl();

            // Only URLs that contain "encrypt.flv" and end with "flv" need a token; any other file
            // plays at once.
            if (!(fileUrl.contains("encrypt.flv") && fileUrl.endsWith("flv"))) {
                // Clears any transferToken saved for an earlier encrypted item before this one
                // plays.
                aCache.put("transferToken", "");
                PlayerUtil.goFullPlayer(DownloadLiveCWActivity.this, position, items);
                return;
            }

            int cwId = items.get(position).getCwId();

            RequestParams rp = new RequestParams("http://api.course-app.example/api/3.8/app?url=livecw&apiKey=YOUR_API_KEY&action=getVideoTokenByCWId");

            rp.addQueryStringParameter("cwId", String.valueOf(cwId));
            // The login token is read from ACache under "token" and sent with the cwId.
            rp.addQueryStringParameter("token", aCache.getAsString("token"));
            // position is copied into a final local so the anonymous callback can use it.
            final int position1 = position;
            x.http().post(rp, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    CommonBean common = ParseData.parseData(s, CommonBean.class);
                    // Only code 200 stores the returned data as the transfer token and starts
                    // playback; any other code shows the server message and plays nothing.
                    if (common.code == 200) {
                        aCache.put("transferToken", common.data);
                        PlayerUtil.goFullPlayer(DownloadLiveCWActivity.this, position1, items);

                    } else {
                        UIUtil.showToast(common.msg);
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // When the request fails, the item is not played; the dialog only asks the
                    // user to connect to a network.
                    AlertDialog.Builder builder = new AlertDialog.Builder(DownloadLiveCWActivity.this);
                    builder.setMessage("亲：下载视频认证后才能播放，请连接网络，只需要您一点点流量。");
                    builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builder.show();

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });



        }
    };
}
