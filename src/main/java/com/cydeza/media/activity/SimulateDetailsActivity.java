/*
 * Lists a teacher's question banks. When a network is available, it posts the teacher id from the
 * intent to the bank list endpoint. It then fills a header with the teacher's photo, name, subject
 * and intro, and binds the returned sections to a SimulateDetailsAdapter. Without a network it
 * only shows a toast and sends no request.
 */
package com.cydeza.media.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.activity.BaseActivity;
import com.cydeza.adapter.SimulateDetailsAdapter;
import com.cydeza.bean.SimulateListBean;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 模拟考试详情列表
 *
 */
public class SimulateDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_simulate;//模拟列表
    private RelativeLayout rl_return_finish_simulate;//返回
    private ImageView iv_teacher;//老师头像
    private TextView tv_tea_name;//老师名
    private TextView tv_tea_sub;//老师科目
    private TextView tv_tea_info;//老师简介

    /**
     * Starts empty and is replaced by the response's list only when that list has items; otherwise
     * the adapter gets the empty list.
     */
    private ArrayList<SimulateListBean.Section> list;
    private SimulateListBean listSim;
    private SimulateDetailsAdapter simdeAdapter;
    /**
     * Teacher id from the intent, sent as teachersid and passed on to the adapter.
     */
    private String tid;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.simulate_data);
        dialog = new Dialog(this, R.style.dialog_loading);
        tid = getIntent().getStringExtra("tid");
        list = new ArrayList<SimulateListBean.Section>();
        inView();
        // The request is sent only when NetWorkUtil reports a network; the loading dialog is never
        // shown otherwise.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            initUrl();
        } else {
            Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
        }
    }

    //获取网络数据
    private void initUrl() {
        dialog.setContentView(R.layout.loading_circle_orange);
        dialog.setCancelable(true);
        //透明背景
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        RequestParams params = new RequestParams("http://api.exam-app.example/api/2.0/app?url=tikulist");
        params.addQueryStringParameter("teachersid", tid);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                listSim = ParseData.parseData(result, SimulateListBean.class);
                // A missing data block only shows a toast. initDate reads listSim.data, which this
                // branch guarantees is present.
                if (listSim == null || listSim.data == null) {
                    Toast.makeText(SimulateDetailsActivity.this, "没有数据", Toast.LENGTH_LONG).show();
                } else {
                    if (listSim.data != null && listSim.data.list != null && listSim.data.list.size() > 0) {
                        list = listSim.data.list;
                    }
                    //显示界面
                    initDate();
                }
                // Dismissed here and again in onFinished. An error closes the dialog without any
                // message.
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dialog.dismiss();

            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });

    }


    private void inView() {
        rl_return_finish_simulate = (RelativeLayout) findViewById(R.id.rl_return_finish_simulate);
        iv_teacher = (ImageView) findViewById(R.id.iv_teacher);
        tv_tea_name = (TextView) findViewById(R.id.tv_tea_name);
        tv_tea_sub = (TextView) findViewById(R.id.tv_tea_sub);
        tv_tea_info = (TextView) findViewById(R.id.tv_tea_info);
        lv_simulate = (ListView) findViewById(R.id.lv_simulate);
        rl_return_finish_simulate.setOnClickListener(this);
    }

    private void initDate() {
        // x.image().bind loads the teacher's head image URL into iv_teacher.
        ImageManager imageManager = x.image();
        imageManager.bind(iv_teacher, listSim.data.teachersheadimg);
        tv_tea_name.setText(listSim.data.teachers);
        tv_tea_sub.setText("(" + listSim.data.subject + ")");
        tv_tea_info.setText(listSim.data.teachersinfo);
        // The adapter also receives the teacher id along with the sections.
        simdeAdapter = new SimulateDetailsAdapter(SimulateDetailsActivity.this, list, tid);
        lv_simulate.setAdapter(simdeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_return_finish_simulate:
                finish();
                break;

            default:
                break;
        }
    }
}
