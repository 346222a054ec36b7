/*
 * Lists the free courses of one stage and year, and opens a course's video screen when a row is
 * tapped. onCreate reads the name, stageid and year extras, binds the views, sets the item
 * listener and then requests the course list. initProperty has to run first because initView shows
 * name in the title and initData sends stageid and year. A successful response appends its records
 * to listListing and installs a new CourseAdapter over that list. A tap checks login where the
 * course needs it, asks the server whether the course has videos, and only then starts
 * ClassroomFreeActivity.
 */
package com.cydeza.freecourse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.CommonBean;
import com.cydeza.bean.CourseListing;
import com.cydeza.bean.FreeCourseListing;
import com.cydeza.media.activity.ClassroomFreeActivity;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.LoginUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CourseListBlueActivity extends BaseBlueActivity implements View.OnClickListener, INetError{

    private LinearLayout ll_return_mark; // 返回标记
    private ListView lvCourse;
    private TextView tv_listing;         // 标题
    private CourseAdapter classAdapter;
    /**
     * The adapter and the item listener share this list, so the position from a tap indexes the
     * same records the rows show.
     */
    private List<CourseListing> listListing;
    private ImageManager imageManager;
    private String name;                 // 标题名称
    private String stageid;              // 阶段id
    private int year = 0;                // 年份

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_list);
        listListing = new ArrayList<>();

        initProperty();
        initView();
        setEvent();
        initData();
    }

    /**
     * 获取父页面传递的参数
     */
    private void initProperty() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        stageid = intent.getStringExtra("stageid");
        // A missing year extra leaves year at 0, which is sent as year=0.
        year = intent.getIntExtra("year", 0);
    }

    /**
     * 加载控件
     */
    private void initView() {
        ll_return_mark = (LinearLayout) findViewById(R.id.ll_return_mark);
        lvCourse = (ListView) findViewById(R.id.lv_classify_teacher);
        tv_listing = (TextView) findViewById(R.id.tv_listing);
        tv_listing.setText(name);
        ll_return_mark.setOnClickListener(this);
        imageManager = x.image();
    }

    /**
     * 设置监听事件
     */
    private void setEvent() {
        lvCourse.setOnItemClickListener(iclLiveCourse);
    }

    /**
     * 访问网络，加载数据
     */
    @Override
    public void initData() {

        // The dialog shown here is hidden by the onCancelled and onFinished callbacks below.
        DialogUtil.show(this);

        // stageid and year are appended as query values: stageid "5" and year 2017 end the query
        // with &stageid=5&year=2017, and a null stageid is concatenated as the text null.
        String path = "http://api.lessons.example/api/3.0/app?" + "url=freecourse" + "&apiKey=YOUR_API_KEY" + "&action=getAll" + "&stageid=" + stageid + "&year=" + year;
        RequestParams params = new RequestParams(path);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String data) {
                FreeCourseListing freeCourseListing = ParseData.parseData(data, FreeCourseListing.class);

                // Records are appended without clearing listListing, and addList runs even when
                // nothing parsed, so an empty or failed parse still installs an adapter over
                // whatever the list already holds.
                if(freeCourseListing != null && freeCourseListing.getData() != null && freeCourseListing.getData().size() > 0) {
                    for (int i = 0; i < freeCourseListing.getData().size(); i++) {
                        listListing.add(freeCourseListing.getData().get(i));
                    }
                }
                addList();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error view is placed in rlCon, and this activity is passed as the INetError
                // whose initData is the load method above.
                RelativeLayout rlCon = (RelativeLayout) findViewById(R.id.rlCon);
                HttpUtil.showNetError(CourseListBlueActivity.this, CourseListBlueActivity.this, rlCon);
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

    /**
     * 加载adapter
     */
    private void addList() {
        classAdapter = new CourseAdapter(CourseListBlueActivity.this, listListing, name, stageid, imageManager);
        lvCourse.setAdapter(classAdapter);
    }

    /**
     * 课程item点击事件
     */
    private AdapterView.OnItemClickListener iclLiveCourse = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            final CourseListing course = listListing.get(position);
            // A course with permission 1 sends a logged-out user to the login screen, with 1 as
            // the second argument, and makes no request; any other permission, or a logged-in
            // user, goes on to the children check.
            if(course.getPermission() == 1 && !LoginUtil.checkIsLogin()) {
                LoginUtil.jumpToLogin(CourseListBlueActivity.this, 1);
            } else {
                RequestParams params = new RequestParams("http://api.lessons.example/api/3.0/app?url=freecourse&apiKey=YOUR_API_KEY&action=isHaveChildren");
                // The course id is sent as a query parameter on the isHaveChildren action; this
                // request shows no progress dialog.
                params.addQueryStringParameter("freecoursesid", String.valueOf(course.getFreecoursesid()));
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {

                        CommonBean commonBean = ParseData.parseData(result, CommonBean.class);
                        // An unparsable response is dropped silently. A 200 code with boolData
                        // true opens the player, 200 with false shows the not-uploaded toast, and
                        // any other code shows the server's msg.
                        if(commonBean == null) {
                            return;
                        }
                        if(commonBean.code == 200) {
                            if(commonBean.boolData) {
                                goMedia(course);
                            } else {
                                UIUtil.showToast("视频尚未上传！");
                            }
                        } else {
                            UIUtil.showToast(commonBean.msg);
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Every failure of this check shows the connection-timeout message,
                        // whatever its cause.
                        UIUtil.showConnectTimeout();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }

        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back control is handled; other clicks do nothing.
            case R.id.ll_return_mark:
                finish();
                break;
        }
    }

    /**
     * 播放免费课程视频
     */
    private void goMedia(CourseListing course) {

        String freecoursesid = course.getFreecoursesid();
        String subjString = course.getSubject();

        Intent intent = new Intent(CourseListBlueActivity.this, ClassroomFreeActivity.class);
        intent.putExtra("freecoursesid", freecoursesid);
        intent.putExtra("subjString", subjString);
        intent.putExtra("name", name);
        intent.putExtra("playType", 1);
        // The stage id and subject id go into static fields of ClassroomFreeActivity rather than
        // into the intent, and they are set before startActivity so they hold this course's values
        // when that screen starts.
        ClassroomFreeActivity.stepId = stageid;                                                         // 阶段Id
        ClassroomFreeActivity.subjectId = course.getFreecoursesSubjectId();
        startActivity(intent);
    }

}
