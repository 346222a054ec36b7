/*
 * Lists teachers fetched from a web endpoint in a ListView, with a back control that closes the
 * screen. onCreate binds the views, then starts the request, and only afterwards warns when no
 * network is available. A loading dialog covers the request, and each callback dismisses it. On
 * success, every returned teacher is appended to a shared list, and a new adapter over that list
 * is attached to the ListView.
 */
package com.cydeza.activity.homepage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cydeza.activity.BaseActivity;
import com.cydeza.adapter.TeachersAdapter;
import com.cydeza.bean.TeachersBean;
import com.cydeza.bean.TeachersListing;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述:老师界面
 */
public class TeachersActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_return_teacher;//返回按钮
    private ListView lv_teacher;//老师的listView
    private List<TeachersBean> list;
    /**
     * Never reassigned, so every request asks for tid=0.
     */
    private int tid=0;
    private Dialog dialog;
    /**
     * Recreated in inData on each successful load rather than notified of changes.
     */
    private TeachersAdapter teacAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.activity_homepage_teacher);
        list = new ArrayList<>();
        dialog = new Dialog(this, R.style.dialog_loading);
        inView();
        // The request starts before the network check below, so the warning toast appears after
        // the loading dialog is already showing.
        inteUrl();
        if(!NetWorkUtil.isNetworkAvailable(this)){
            Toast.makeText(getApplicationContext(),"当前没有可用网络！",Toast.LENGTH_LONG).show();
        }
    }

    //网络请求
    private void inteUrl() {
        dialog.setContentView(R.layout.loading_circle_orange);
        dialog.setCancelable(true);
        // A transparent window background leaves only the loading layout visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        String url="http://api.lawcourse.example/api/2.0/app?url=teacher&tid="+tid;
        RequestParams params=new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // A null parse result gives the no-data toast; a null or empty data list leaves
                // the ListView without an adapter.
                TeachersListing bean= ParseData.parseData(result,TeachersListing.class);
                if(bean==null){
                    Toast.makeText(TeachersActivity.this,"没有数据",Toast.LENGTH_LONG).show();
                }else{
                        if(bean.getData()!=null&&bean.getData().size()>0){
                            // Copies the parsed items one by one into the list the adapter reads,
                            // so the adapter sees the same list object that holds them.
                            for (int i=0;i<bean.getData().size();i++){
                                list.add(bean.getData().get(i));
                            }
                            // The adapter is attached only when at least one teacher arrived.
                            inData();
                        }
                }
                dialog.dismiss();
            }

            // Shows the load-failed toast, then dismisses the dialog; onFinished dismisses it
            // again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(TeachersActivity.this,"加载失败，请稍后重试",Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                dialog.dismiss();
            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });

    }

    //找控件
    private void inView() {
        ll_return_teacher = (LinearLayout) findViewById(R.id.ll_return_teacher);
        lv_teacher = (ListView) findViewById(R.id.lv_teacher);

        ll_return_teacher.setOnClickListener(this);
    }
    //适配器
    private void inData() {
        // The adapter receives the activity as context and the filled list; with three teachers
        // returned, the ListView shows three rows.
        teacAdapter = new TeachersAdapter(this,list);
        lv_teacher.setAdapter(teacAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_return_teacher:
                finish();
                break;
        }
    }
}
