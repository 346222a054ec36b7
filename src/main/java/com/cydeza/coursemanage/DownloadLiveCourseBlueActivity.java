/*
 * Lists the user's live courses for the downloads screen. initData posts one request for the first
 * page of up to 100 courses. On success the list is cached under DOWNLOAD_LIVE_COURSE_LIST; on
 * failure that cached list is used, so the screen still fills offline after one earlier successful
 * load. In both cases the list reaches the ListView through the handler's UPDATE_VIEW message.
 * Tapping a course stores it in DownloadLiveCWBlueActivity.liveCourse and then starts that
 * activity.
 */
package com.cydeza.coursemanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.DownloadLiveCourseAdapter;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadLiveCourseBlueActivity extends BaseBlueActivity implements View.OnClickListener {
    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvRight;
    private ListView lvLiveCourse;

    /**
     * The only message code that handler acts on.
     */
    private final int UPDATE_VIEW = 0x0;
    private DownloadLiveCourseAdapter downloadLiveCourseAdapter;
    private ArrayList<LiveCourseBean.LiveCourse> list;
    private ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_live_course);

        initView();
        setEvent();
        initData();
    }

    private void initView() {
        llBack = (LinearLayout) this.findViewById(R.id.llBack);
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvTitle.setText("已下载 - 直播课程");

        tvRight = (TextView) this.findViewById(R.id.tvRight);
        tvRight.setVisibility(View.INVISIBLE);

        lvLiveCourse = (ListView) this.findViewById(R.id.lvLiveCourse);

        aCache = ACache.get();
    }

    private void setEvent() {
        llBack.setOnClickListener(this);
        lvLiveCourse.setOnItemClickListener(iclLiveCourse);
    }

    private void initData() {
        // The progress dialog is hidden in onSuccess and in onError, not in onFinished.
        DialogUtil.show(this);
        RequestParams params = new RequestParams(
                "http://api.courses.example/api/3.0/app?url=livecourse&apiKey=YOUR_API_KEY&action=getByToken");
        params.addQueryStringParameter("token", aCache.getAsString("token"));
        params.addQueryStringParameter("pageSize", "100");
        params.addQueryStringParameter("currentPage", "1");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DialogUtil.hide();
                LiveCourseBean liveCourseBean = ParseData.parseData(result, LiveCourseBean.class);
                // A code other than 200 leaves both list and the cache unchanged, and the view is
                // not rebuilt.
                if (liveCourseBean.code == 200) {
                    aCache.put("DOWNLOAD_LIVE_COURSE_LIST", liveCourseBean.data);
                    list = liveCourseBean.data;
                    handler.sendEmptyMessage(UPDATE_VIEW);
                }
                // Checked whatever the code is, so a 200 reply with an empty list builds an empty
                // adapter and also shows the toast.
                if (liveCourseBean.data == null || liveCourseBean.data.size() == 0) {
                    UIUtil.showToast("暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 从缓存中获取课程集合
                Object object = aCache.getAsObject("DOWNLOAD_LIVE_COURSE_LIST");
                // No cached list means no earlier load succeeded, so the user gets the network
                // state message and no adapter is set.
                if (object == null) {
                    NetWorkUtil.showNetworkState(DownloadLiveCourseBlueActivity.this);
                } else {
                    // The cache returns a plain Object, which is cast back to the list type stored
                    // in onSuccess.
                    list = (ArrayList<LiveCourseBean.LiveCourse>) object;
                    handler.sendEmptyMessage(UPDATE_VIEW);
                }
                DialogUtil.hide();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 定义handler
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Runs on the thread that created the handler, the activity's main thread, so the network
        // callbacks hand over the list without touching views themselves.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VIEW:
                    // A fresh adapter is built for each message and replaces any earlier one.
                    downloadLiveCourseAdapter = new DownloadLiveCourseAdapter(DownloadLiveCourseBlueActivity.this, list);
                    lvLiveCourse.setAdapter(downloadLiveCourseAdapter);
                    lvLiveCourse.setVisibility(View.VISIBLE);
            }

        }
    };

    // 直播课程的点击事件监听器
    private AdapterView.OnItemClickListener iclLiveCourse = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(DownloadLiveCourseBlueActivity.this, DownloadLiveCWBlueActivity.class);
            // Must be set before startActivity, because the next screen reads this static field in
            // onCreate and finishes if it is null.
            DownloadLiveCWBlueActivity.liveCourse = list.get(position);
            startActivity(intent);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
        }
    }

}
