/*
 * Lists teachers. It posts to the teacher endpoint with tid 0, parses a TeachersListing and copies
 * its entries into list, then shows them through a TeachersAdapter on the ListView. A loading
 * dialog shows at the start and is hidden in onFinished or onCancelled. A failed request puts the
 * error view in rlCon, with this activity as the INetError.
 */
package com.cydeza.homepage;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class TeachersActivity extends BaseBlueActivity implements OnClickListener,INetError {
    private LinearLayout ll_return_teacher;
    private ListView lv_teacher;
    private List<TeacherBean> list;
    private TeachersAdapter teacAdapter;
    /**
     * Stays 0 in this class; it is the tid query value used for the listing request.
     */
    private int tid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.activity_homepage_teacher);
        list = new ArrayList<TeacherBean>();
        inView();
        initData();
    }

    private void inView() {
        ll_return_teacher = (LinearLayout) findViewById(R.id.ll_return_teacher);
        lv_teacher = (ListView) findViewById(R.id.lv_teacher);
        ll_return_teacher.setOnClickListener(this);
    }

    /**
     * Also the INetError method, so the error view shown in onError is handed this activity and
     * its initData.
     */
    @Override
    public void initData() {
        DialogUtil.show(this);
        String url = "http://api.lawschool.example/api/3.0/portal?url=teacher&tid=" + tid;
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                TeachersListing tl = ParseData.parseData(result, TeachersListing.class);
                if (tl == null) {
                    Toast.makeText(TeachersActivity.this, "没有数据", Toast.LENGTH_LONG).show();
                } else {
                    // A null or empty data list leaves the ListView without an adapter and without
                    // a message.
                    if (tl.getData() != null && tl.getData().size() > 0) {
                        for (int i = 0; i < tl.getData().size(); i++) {
                            list.add(tl.getData().get(i));
                        }
                        // A new adapter is built over list after each successful response with
                        // data and set on the ListView.
                        teacAdapter = new TeachersAdapter(TeachersActivity.this, list);
                        lv_teacher.setAdapter(teacAdapter);
                    }
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // The error view is placed under the rlCon layout of this activity.
                RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rlCon);
                HttpUtil.showNetError(TeachersActivity.this,TeachersActivity.this,rlRoot);
            }
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so the loading dialog is
                // hidden after each outcome.
                DialogUtil.hide();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return_teacher:
                finish();
                break;
        }
    }
}
