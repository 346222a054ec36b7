/*
 * Shows the live courses returned for the stored login token as a list. onCreate binds the views,
 * wires the back button and row clicks, then initData sends one POST for page 1 with up to 100
 * courses. On a code-200 reply that has rows, the parsed LiveCourseBean is kept in a field and its
 * data list feeds MyLiveCourseAdapter. Tapping a row passes the matching course to
 * MyLiveCWActivity. A non-200 code goes to ToastUtil, and a network failure goes to
 * HttpUtil.showNetError, which receives this activity as its INetError.
 */
package com.cydeza.livecourse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.livecourse.adapter.MyLiveCourseAdapter;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.ParseData;
import com.cydeza.util.ToastUtil;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的直播课
 */
public class MyLiveCourseActivity extends BaseBlueActivity implements View.OnClickListener, INetError {
    private LinearLayout llBack;
    private TextView tvTitle,tvRight;
    private ImageManager imageManager;
    private ListView lvLiveCourse;
    private MyLiveCourseAdapter myLiveCourseAdapter;
    /**
     * Filled only in onSuccess, and rows exist only after the adapter is built from its data list
     * there. So a row click always finds it set.
     */
    private LiveCourseBean liveCourseBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_live_course);
        // initView must run before setEvent, because setEvent uses the views that initView looks
        // up.
        initView();
        setEvent();
        initData();
    }

    private void initView() {
        llBack = (LinearLayout)findViewById(R.id.llBack);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("我的课程");
        tvRight = (TextView)findViewById(R.id.tvRight);
        tvRight.setVisibility(View.INVISIBLE);
        // The same image manager is handed to the adapter, which uses it to load lecturer avatars.
        imageManager = x.image();
        lvLiveCourse = (ListView)findViewById(R.id.lvLiveCourse);
    }

    private void setEvent() {
        llBack.setOnClickListener(this);
        lvLiveCourse.setOnItemClickListener(iclLiveCourse);
    }

    private AdapterView.OnItemClickListener iclLiveCourse = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MyLiveCourseActivity.this, MyLiveCWActivity.class);
            Bundle bundle = new Bundle();
            // The click position indexes liveCourseBean.data directly, because the adapter was
            // built from that same list and adds no extra rows.
            bundle.putSerializable("liveCourse",liveCourseBean.data.get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Public because it overrides a method. The activity is passed to HttpUtil.showNetError as its
     * INetError.
     */
    @Override
    public void initData() {
        // The loading dialog opened here is hidden by onCancelled or onFinished, whichever
        // callback ends the request.
        DialogUtil.show(this);
        RequestParams params = new RequestParams("http://api.courseapp.example/api/3.2/cydeza?url=livecourse&apiKey=YOUR_API_KEY&action=getByToken");
        params.addQueryStringParameter("token",ACache.get().getAsString("token"));
        // Only page 1 is requested, with a page size of 100, so at most 100 courses are ever
        // listed.
        params.addQueryStringParameter("pageSize","100");
        params.addQueryStringParameter("currentPage","1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                liveCourseBean = ParseData.parseData(result,LiveCourseBean.class);
                if (liveCourseBean.code==200){
                    if (liveCourseBean.data.size()>0){
                        myLiveCourseAdapter = new MyLiveCourseAdapter(MyLiveCourseActivity.this,liveCourseBean.data,imageManager);
                        lvLiveCourse.setAdapter(myLiveCourseAdapter);
                        lvLiveCourse.setVisibility(View.VISIBLE);
                    }else {
                        UIUtil.showToast("暂无数据");
                    }
                }else {
                    // The server's own code and message are passed on for display.
                    ToastUtil.showError(MyLiveCourseActivity.this,liveCourseBean.code,liveCourseBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // rlCon is the container that showNetError is given to present the network error.
                RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.rlCon);
                HttpUtil.showNetError(MyLiveCourseActivity.this,MyLiveCourseActivity.this,relativeLayout);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {
                DialogUtil.hide();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // llBack is the only view registered with this listener.
        switch (v.getId()){
            case R.id.llBack:
                finish();
                break;
        }
    }
}
