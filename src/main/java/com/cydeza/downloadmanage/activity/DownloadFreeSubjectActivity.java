/*
 * Shows the subject list for one stage. It requests the list from the course API by stepId. When
 * the request fails, it shows the list cached under "subject" + stepId instead. Both paths fill
 * the shared list field and post UPDATE_VIEW to the handler, whose updateView builds a fresh
 * adapter over that list. Tapping a row opens DownloadFreeCWActivity, passing the stage and
 * subject names in the intent and the subject id in a static field on that activity.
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

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.BankDownloadAdapter;
import com.cydeza.bean.FreeCourse;
import com.cydeza.bean.FreeCourseListing;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Lists the free-course subjects of one stage. The list comes from the server and falls back to
 * the list cached under "subject" + stepId; tapping a subject opens DownloadFreeCWActivity.
 */
public class DownloadFreeSubjectActivity extends BaseBlueActivity implements View.OnClickListener {

    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvRight;
    private ACache aCache;
    private ListView lvFreeCourse;
    private ArrayList<FreeCourse> list;
    private BankDownloadAdapter adapter;
    /**
     * Message code handled by the handler below; both request callbacks send it only once the list
     * field holds data to show.
     */
    private final int UPDATE_VIEW = 0;

    private String stepName;
    private String stepId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_mark);

        Intent intent = getIntent();
        stepName = intent.getStringExtra("name");
        // stepId must arrive in the intent, because it forms both the request URL and the cache
        // key.
        stepId = intent.getStringExtra("stepId");

        initView();
        setEvent();
        initData();
    }

    private void initView() {
        lvFreeCourse = (ListView) findViewById(R.id.lvFreeCourse);

        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("已下载 - " + stepName);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setVisibility(View.INVISIBLE);

        list = new ArrayList<FreeCourse>();
        // The list starts empty, so onSuccess appends the server data to an empty list rather than
        // to earlier results.
        aCache = ACache.get();

        setEvent();
    }

    private void setEvent() {
        llBack.setOnClickListener(this);
        lvFreeCourse.setOnItemClickListener(iclFreeCourse);
    }

    private void initData() {
        // The loading dialog opened here is hidden again in onError and onSuccess.
        DialogUtil.show(this);
        String path = "http://api.course-app.example/api/3.8/app?url=subjectlist&stageid="
                + stepId;
        RequestParams params = new RequestParams(path);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // Fall back to the cached subject list when the request fails
                Object object = aCache.getAsObject("subject" + stepId);
                // With no cached list for this stage, only the network state message appears and
                // the list stays empty.
                if (object == null) {
                    NetWorkUtil.showNetworkState(DownloadFreeSubjectActivity.this);
                } else {
                    // The cached object is the whole list that onSuccess stored under "subject" +
                    // stepId.
                    list = (ArrayList<FreeCourse>) object;
                    handler.sendEmptyMessage(UPDATE_VIEW);
                }
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                FreeCourseListing fcl = ParseData.parseData(result,
                        FreeCourseListing.class);
                // A null parse result, null data or an empty data list leaves both the list and
                // the cache unchanged and sends no update, so nothing is shown.
                if (fcl != null && fcl.getData() != null) {
                    if (fcl.getData().size() > 0) {
                        for (int i = 0; i < fcl.getData().size(); i++) {
                            list.add(fcl.getData().get(i));
                        }
                        // The whole list is cached under this stage's key, so a later failed
                        // request for the same stepId can still show it from onError.
                        aCache.put("subject" + stepId, list);
                        handler.sendEmptyMessage(UPDATE_VIEW);
                    }
                }
                DialogUtil.hide();
            }
        });
    }

    private void updateView() {
        // A new adapter is set each time over whatever list object the field holds at that moment;
        // onError replaces the field with the cached list.
        adapter = new BankDownloadAdapter(this, list);
        lvFreeCourse.setAdapter(adapter);
    }

    /**
     * Both request callbacks reach updateView through this handler rather than calling it
     * directly.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VIEW:
                    updateView();
                    break;
            }
        }

        ;
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
        }
    }

    private AdapterView.OnItemClickListener iclFreeCourse = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the same list the adapter was built on, so the third row maps to
            // list.get(2).
            String title = list.get(position).getSubject();
            String id2 = list.get(position).getFreecoursesSubjectId();
            Intent intent = new Intent(DownloadFreeSubjectActivity.this, DownloadFreeCWActivity.class);
            intent.putExtra("stepName", stepName);
            intent.putExtra("subjectName", title);
            intent.putExtra("stepId", stepId);
            // The subject id travels through a static field instead of the intent, so it must be
            // assigned before startActivity.
            DownloadFreeCWActivity.subjectId = id2;
            startActivity(intent);
        }
    };


}
