/*
 * Shows one teacher's details. It reads the tid extra, shows a loading dialog and posts to the
 * teacher endpoint with that id. The parsed TeacherListing's single TeacherBean then fills the
 * avatar, name, subject and bio views. Every request callback dismisses the dialog.
 */
package com.cydeza.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.TeacherBean;
import com.cydeza.bean.TeacherListing;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TeacherDetailsActivity extends BaseBlueActivity implements OnClickListener {
    private RelativeLayout rl_return_finish;
    private ImageView iv_teacher;
    private TextView tv_tea_name, tv_tea_sub, tv_tea_info;
    private Dialog dialog;
    private String tid;
    /**
     * Holds the single teacher returned by the request; initDate always reads index 0.
     */
    private List<TeacherBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.activity_homepage_teacher_data);
        list = new ArrayList<TeacherBean>();
        dialog = new Dialog(this, R.style.dialog_loading);
        Intent in = getIntent();
        tid = in.getStringExtra("tid");
        // Going offline only triggers a toast here; the request is still sent, and its onError
        // shows the failure message.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
        }
        // Views are looked up before the request starts so the success callback can fill them.
        inView();
        initUrl();
    }

    private void initUrl() {
        dialog.setContentView(R.layout.loading_circle_orange);
        // The dialog can be cancelled with back, and the transparent window background leaves only
        // the spinner layout visible.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        String url = "http://api.lawschool.example/api/3.0/portal?url=teacher&tid=" + tid;
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                TeacherListing tl = ParseData.parseData(result, TeacherListing.class);
                if (tl == null) {
                    Toast.makeText(TeacherDetailsActivity.this, "没有数据", Toast.LENGTH_LONG).show();
                } else {
                    // getData returns one teacher object, not a list, so it is appended and shown
                    // straight away.
                    if (tl.getData() != null) {
                        list.add(tl.getData());
                        initDate();
                    }
                }

                // onFinished runs after each outcome and dismisses again; dismissing a dialog that
                // is no longer showing has no effect.
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Toast.makeText(TeacherDetailsActivity.this,"加载失败，请稍后重试",Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                dialog.dismiss();
            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });
    }

    private void inView() {
        rl_return_finish = (RelativeLayout) findViewById(R.id.rl_return_finish);
        iv_teacher = (ImageView) findViewById(R.id.iv_teacher); // 讲师头像
        tv_tea_name = (TextView) findViewById(R.id.tv_tea_name); // 讲师姓名
        tv_tea_sub = (TextView) findViewById(R.id.tv_tea_sub); // 讲师职业
        tv_tea_info = (TextView) findViewById(R.id.tv_tea_info); // 讲师简介

        rl_return_finish.setOnClickListener(this);
    }

    private void initDate() {
        x.image().bind(iv_teacher, list.get(0).getTeachersheadimg());
        tv_tea_name.setText(list.get(0).getTeachers());
        // The subject is shown in parentheses, so a subject of "Civil Law" appears as "(Civil
        // Law)".
        tv_tea_sub.setText("(" + list.get(0).getSubject() + ")");
        tv_tea_info.setText(list.get(0).getTeachersinfo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_return_finish:
                finish();
                break;
        }
    }

}
