/*
 * Shows one teacher's profile. onCreate reads the "tid" extra and binds the views in inView, then
 * initUrl shows a loading dialog and posts a request carrying that id. On success the response is
 * parsed into a TeacherListing, its single TeacherBean (if present) is appended to list, and
 * initDate fills the photo, name, subject and description from the first element. The dialog is
 * dismissed on every callback path, and tapping the return row finishes the activity.
 */
package com.cydeza.teacher;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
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

public class TeacherDetailActivity extends BaseBlueActivity implements View.OnClickListener{

    private RelativeLayout rl_return_finish;
    private ImageView iv_teacher;
    private TextView tv_tea_name;
    private TextView tv_tea_sub;
    private TextView tv_tea_info;

    /**
     * Teacher id taken from the launching intent's "tid" extra and appended to the request URL as
     * is.
     */
    private String tid;

    /**
     * Holds at most the one teacher from the response; initDate reads only index 0.
     */
    private List<TeacherBean> list;
    /**
     * Loading spinner that stays visible while the request is in flight.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.activity_homepage_teacher_data);
        list = new ArrayList<>();
        dialog = new Dialog(this, R.style.dialog_loading);

        tid = getIntent().getStringExtra("tid");
        // Only warns the user; the request below is still sent when offline.
        if (!NetWorkUtil.isNetworkAvailable(TeacherDetailActivity.this)) {
            Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
        }
        // Views are bound before the request starts so the success callback can write into them.
        inView();
        initUrl();
    }

    private void initUrl(){

        dialog.setContentView(R.layout.loading_circle_orange);
        dialog.setCancelable(true);
        // A transparent window background leaves only the orange spinner layout visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        String url = "http://api.courses.example/api/3.8/app?url=teacher&tid=" + tid;

        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                TeacherListing teacher = ParseData.parseData(result,
                        TeacherListing.class);
                // A null parse result shows "no data" and leaves the views untouched.
                if (teacher == null) {
                    Toast.makeText(TeacherDetailActivity.this, "没有数据", Toast.LENGTH_LONG).show();
                } else {
                    // When data is null, nothing is added, and initDate returns early because list
                    // is still empty.
                    if (teacher.getData() != null){
                        list.add(teacher.getData());
                    }
                    initDate();
                }
                // onFinished dismisses the dialog as well, so success, error and cancel all end
                // with it hidden.
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(TeacherDetailActivity.this,"加载失败，请稍后重试",Toast.LENGTH_LONG).show();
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

    private void inView(){
        rl_return_finish = (RelativeLayout)findViewById(R.id.rl_return_finish);
        iv_teacher = (ImageView)findViewById(R.id.iv_teacher);
        tv_tea_name = (TextView)findViewById(R.id.tv_tea_name);
        tv_tea_sub = (TextView)findViewById(R.id.tv_tea_sub);
        tv_tea_info = (TextView)findViewById(R.id.tv_tea_info);

        rl_return_finish.setOnClickListener(this);
    }

    /**
     * Copies fields of the first teacher into the views; xUtils loads the head image
     * asynchronously from the given address.
     */
    private void initDate(){
        // nothing to show when the response carried no teacher
        if (list.isEmpty()) {
            return;
        }
        x.image().bind(iv_teacher, list.get(0).getTeachersheadimg());
        tv_tea_name.setText(list.get(0).getTeachers());
        // The subject is shown in parentheses after the name.
        tv_tea_sub.setText("(" + list.get(0).getSubject() + ")");
        tv_tea_info.setText(list.get(0).getTeachersinfo());
    }

    @Override
    public void onClick(View v) {
        // Only the return row is handled; it closes this screen.
        switch (v.getId()){
            case R.id.rl_return_finish:
                this.finish();
                break;
        }
    }
}
