/*
 * Loads one teacher's details from a web endpoint and fills an image and three text views with
 * them. The teacher id comes from the launching intent, and onCreate binds the views before
 * starting the request so the success callback can write to them. A loading dialog is shown for
 * the duration of the request and dismissed from each callback. The parsed teacher is stored in a
 * list, and initDate reads element 0 of that list.
 */
package com.cydeza.activity.homepage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.activity.BaseActivity;
import com.cydeza.bean.TeacherListing;
import com.cydeza.bean.TeachersBean;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述:老师的详细数据
 */
public class TeacherDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_return_finish;//返回按钮
    private ImageView iv_teacher;//老师图像
    private TextView tv_tea_name,tv_tea_sub,tv_tea_info;//老师名字，科目，简介
    /**
     * Teacher id from the intent extra "tid"; if the extra is absent this is null, and string
     * concatenation puts the text null into the query.
     */
    private String tid;
    /**
     * Holds at most the one teacher from each successful response; initDate reads index 0.
     */
    private List<TeachersBean> list;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.activity_homepage_teacher_data);
        list = new ArrayList<>();
        dialog = new Dialog(this, R.style.dialog_loading);
        tid = getIntent().getStringExtra("tid");
        // Only a warning toast; the request below is still sent without a network.
        if(!NetWorkUtil.isNetworkAvailable(this)){
            Toast.makeText(getApplicationContext(),"当前没有可用网络！",Toast.LENGTH_LONG).show();
        }
        // Views must be bound before initUrl, because the success callback writes to them through
        // initDate.
        inView();
        initUrl();
    }
    //网络请求
    private void initUrl() {
        dialog.setContentView(R.layout.loading_circle_orange);
        // A cancelable dialog can be closed with the back key while the request is still running.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // The teacher id goes into the query string although the request is sent as POST.
        String url="http://api.lawcourse.example/api/2.0/app?url=teacher&tid="+tid;
        RequestParams params=new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // A null result, for example when the body cannot be parsed, leads to the no-data
                // toast; a parsed bean with null data shows nothing and leaves the views empty.
                TeacherListing bean= ParseData.parseData(result,TeacherListing.class);
                if(bean==null){
                    Toast.makeText(TeacherDetailsActivity.this,"没有数据",Toast.LENGTH_LONG).show();
                }else{
                    if(bean.getData()!=null){
                        // add appends, and initDate reads index 0, so that index always holds the
                        // first teacher loaded into this activity.
                        list.add(bean.getData());
                        initDate();
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(TeacherDetailsActivity.this,"加载失败，请稍后重试",Toast.LENGTH_LONG).show();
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

    //控件
    private void inView() {
        rl_return_finish = (RelativeLayout) findViewById(R.id.rl_return_finish);
        iv_teacher = (ImageView) findViewById(R.id.iv_teacher);
        tv_tea_name = (TextView) findViewById(R.id.tv_tea_name);
        tv_tea_sub = (TextView) findViewById(R.id.tv_tea_sub);
        tv_tea_info = (TextView) findViewById(R.id.tv_tea_info);
        rl_return_finish.setOnClickListener(this);
    }
    //初始化数据
    private void initDate() {
        // The image is loaded from the teacher's head image URL by xUtils into iv_teacher.
        ImageManager im = x.image();
        im.bind(iv_teacher,list.get(0).getTeachersheadimg());
        tv_tea_name.setText(list.get(0).getTeachers());
        // The subject is wrapped in parentheses, so a subject of Civil Law shows as (Civil Law).
        tv_tea_sub.setText("("+list.get(0).getSubject()+")");
        tv_tea_info.setText(list.get(0).getTeachersinfo());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_return_finish:
                finish();
                break;
        }
    }
}
