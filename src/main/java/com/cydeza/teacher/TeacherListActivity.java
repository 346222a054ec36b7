/*
 * Lists teachers. onCreate binds the list view and return row, then initData shows the shared
 * DialogUtil spinner and posts a request with tid 0. Every entry of the parsed TeachersListing is
 * appended to list, and a fresh TeachersAdapter over that list is set on the list view. On error,
 * HttpUtil.showNetError receives this activity as the INetError callback and the rlCon container;
 * initData is public because it implements that interface. Each call appends to the same list.
 */
package com.cydeza.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.TeachersAdapter;
import com.cydeza.bean.TeacherBean;
import com.cydeza.bean.TeachersListing;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TeacherListActivity extends BaseBlueActivity implements View.OnClickListener, INetError {

    private LinearLayout ll_return_teacher;
    private ListView lv_teacher;

    private TeachersAdapter teacAdapter;
    private List<TeacherBean> list;

    /**
     * Fixed at 0 and never reassigned here, so every request uses tid=0.
     */
    private int tid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.activity_teacher_list);
        list = new ArrayList<>();
        inView();
        initData();
    }

    private void inView(){
        ll_return_teacher = (LinearLayout)findViewById(R.id.ll_return_teacher);
        lv_teacher = (ListView)findViewById(R.id.lv_teacher);

        ll_return_teacher.setOnClickListener(this);
    }

    @Override
    public void initData(){
        DialogUtil.show(this);

        String url = "http://api.courses.example/api/3.8/app?url=teacher&tid=" + tid;
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                TeachersListing teachers = ParseData.parseData(s, TeachersListing.class);
                // A null parse result shows a "no data" toast; a null or empty data list leaves
                // the list view without an adapter.
                if (teachers == null) {
                    Toast.makeText(TeacherListActivity.this, "没有数据", Toast.LENGTH_LONG).show();
                } else {
                    if (teachers.getData() != null && teachers.getData().size() > 0) {
                        // Entries are appended, so a repeated initData call adds them after any
                        // earlier ones.
                        for (int i=0; i<teachers.getData().size(); i++){
                            list.add(teachers.getData().get(i));
                        }
                        // A new adapter is created on each successful load rather than notifying
                        // an existing one.
                        teacAdapter = new TeachersAdapter(TeacherListActivity.this, list);
                        lv_teacher.setAdapter(teacAdapter);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The rlCon layout is the container that HttpUtil uses for its network-error
                // display.
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlCon);
                HttpUtil.showNetError(TeacherListActivity.this, TeacherListActivity.this, layout);
            }

            @Override
            public void onCancelled(CancelledException e) {
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {
                // The spinner is hidden here and in onCancelled, not in onSuccess or onError, so
                // it closes once the request ends either way.
                DialogUtil.hide();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The return row simply finishes the activity.
            case R.id.ll_return_teacher:
                this.finish();
                break;
        }
    }
}
