/*
 * Lists course stages for the downloaded free courses and opens the subject screen for the tapped
 * stage. initData posts a request through xUtils. On success the parsed stages are appended to
 * list and cached under the key step in ACache, and an UPDATE_VIEW message makes the handler build
 * and set a new adapter. On a request error the cached list, if there is one, is shown instead.
 * Clicking a stage passes its name and id to DownloadFreeSubjectActivity.
 */
package com.cydeza.downloadmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.DownloadFreeCourseAdapter;
import com.cydeza.bean.CourseBean;
import com.cydeza.bean.StageBean;
import com.cydeza.util.ACache;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadFreeCourseActivity extends BaseBlueActivity implements View.OnClickListener {

    private LinearLayout llBack;
    private ListView lvFreeCourse;
    private TextView tvTitle, tvRight;
    private DownloadFreeCourseAdapter adapter;
    private ArrayList<StageBean> list;
    /**
     * The message code that the handler treats as a request to rebuild the list view.
     */
    private final int UPDATE_VIEW = 0;
    private ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_free_course);
        initView();
        setEvent();
        initData();
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("已下载 - 免费课程");
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setVisibility(View.INVISIBLE);
        list = new ArrayList<StageBean>();
        aCache = ACache.get();

        lvFreeCourse = (ListView) findViewById(R.id.lvFreeCourse);
    }

    private void setEvent() {
        llBack.setOnClickListener(this);
        lvFreeCourse.setOnItemClickListener(iclFreeCourse);
    }

    private void initData() {
        RequestParams params = new RequestParams("http://api.courses.example/api/3.8/app?url=stage");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CourseBean bean = ParseData.parseData(result, CourseBean.class);
                if (bean == null) {
                    Toast.makeText(DownloadFreeCourseActivity.this, "没有数据", Toast.LENGTH_LONG).show();
                } else {
                    // A response with no stages leaves the list empty and sends no message, so no
                    // adapter is set and no toast is shown.
                    if (bean.getListstage() != null && bean.getListstage().size() > 0) {
                        for (int i = 0; i < bean.getListstage().size(); i++) {
                            list.add(bean.getListstage().get(i));
                        }
                        // This cached copy is what onError shows when a later request fails.
                        aCache.put("step", list);
                        handler.sendEmptyMessage(UPDATE_VIEW);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //请求失败时展示缓存的数据
                Object obj = aCache.getAsObject("step");
                if (obj != null) {
                    // The field is replaced by the cached list, so later clicks index into this
                    // cached copy.
                    list = (ArrayList<StageBean>) obj;
                    handler.sendEmptyMessage(UPDATE_VIEW);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * A no-argument Handler uses the looper of the thread that creates it; as a field it is
     * created with the activity on the main thread, so handleMessage can touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_VIEW) { //刷新数据
                // A new adapter is built each time from the current list field.
                adapter = new DownloadFreeCourseAdapter(DownloadFreeCourseActivity.this, list);
                lvFreeCourse.setAdapter(adapter);
            }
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

    //免费课程点击事件
    private AdapterView.OnItemClickListener iclFreeCourse = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes list, which is also the adapter's data.
            String sageName = list.get(position).getStage();
            Intent intent = new Intent(DownloadFreeCourseActivity.this, DownloadFreeSubjectActivity.class);
            // The next activity receives the stage name under name and the stage id under stepId.
            intent.putExtra("name", sageName);
            intent.putExtra("stepId", list.get(position).getStageid());
            startActivity(intent);
        }
    };
}
