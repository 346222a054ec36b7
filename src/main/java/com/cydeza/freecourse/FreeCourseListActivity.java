/*
 * Lists the free courses for one subject and year, which arrive as intent extras, and opens the
 * video page for a tapped course. onCreate reads the extras, binds views, sets the item listener
 * and then starts the search request; on success the parsed courses are appended to freeCourses
 * and a FreeCourseAdapter is attached over that same list. A tap first checks login when the
 * course requires it, then asks the server whether the course has children. Only a reply with code
 * 200 and boolData true opens ClassroomFreeActivity. A progress dialog is shown in initData and
 * hidden when the request finishes or is cancelled.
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
import com.cydeza.bean.FreeCourse;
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

public class FreeCourseListActivity extends BaseBlueActivity implements
        View.OnClickListener, INetError {
    private LinearLayout ll_return_mark;
    private TextView tv_listing;
    private List<FreeCourse> freeCourses;
    private ListView lvCourse;
    private FreeCourseAdapter classAdapter;
    private String subjectName;
    private int year = 0, subjectId;
    private ImageManager imageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_course_list);
        // Created before initData so the callback can append to it; the adapter later wraps this
        // same list rather than a copy.
        freeCourses = new ArrayList<>();
        initProperty();
        initView();
        setEvent();
        initData();
    }

    private void initProperty() {
        Intent intent = getIntent();
        subjectName = intent.getStringExtra("subjectName");
        subjectId = intent.getIntExtra("subjectId", 0);
        // Missing extras default to 0 for both subjectId and year.
        year = intent.getIntExtra("year", 0);
    }

    private void initView() {
        ll_return_mark = (LinearLayout) findViewById(R.id.ll_return_mark);
        lvCourse = (ListView) findViewById(R.id.lv_classify_teacher);
        tv_listing = (TextView) findViewById(R.id.tv_listing);
        tv_listing.setText(subjectName);
        ll_return_mark.setOnClickListener(this);
        imageManager = x.image();
    }

    private void setEvent() {
        lvCourse.setOnItemClickListener(iclLiveCourse);
    }

    @Override
    public void initData() {
        DialogUtil.show(this);
        String baseUrl = "http://api.courses.example/api/3.8/app?url=" + "freeCourse";
        // Built by string concatenation: subjectId 3 and year 2 give
        // "&apiKey=…&action=search&subjectId=3&year=2".
        String path = "&apiKey=YOUR_API_KEY&action=search&subjectId=" + subjectId + "&year=" + year;
        String xy = baseUrl + path;
        RequestParams params = new RequestParams(xy);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                FreeCourseListing freeCourseListing = ParseData
                        .parseData(result, FreeCourseListing.class);
                if (freeCourseListing != null && freeCourseListing.getData() != null
                        && freeCourseListing.getData().size() > 0) {
                    // Entries are appended, not swapped in, so each successful call adds to
                    // whatever the list already holds.
                    for (int i = 0; i < freeCourseListing.getData().size(); i++) {
                        freeCourses.add(freeCourseListing.getData().get(i));
                    }

                } else {
                    UIUtil.showToast("暂无数据");
                }
                // Runs even when no data came back, so the list view gets an adapter over an empty
                // list.
                addList();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                DialogUtil.hide();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // onError does not hide the dialog itself; onFinished does that after the error is
                // handled.
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlCon);
                HttpUtil.showNetError(FreeCourseListActivity.this, FreeCourseListActivity.this, rl);
            }

            @Override
            public void onFinished() {
                DialogUtil.hide();
            }
        });

    }

    private void addList() {
        classAdapter = new FreeCourseAdapter(this, freeCourses, imageManager);
        lvCourse.setAdapter(classAdapter);
    }

    private AdapterView.OnItemClickListener iclLiveCourse = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Position indexes freeCourses directly, since the adapter is built over this list and
            // no header views are added here.
            final FreeCourse course = freeCourses.get(position);
            //permission为1时需要登录
            if (course.getPermission() == 1 && !LoginUtil.checkIsLogin()) {
                LoginUtil.jumpToLogin(FreeCourseListActivity.this, 1);
            } else {
                String baseUrl = "http://api.courses.example/api/3.8/app?url=" + "freeCourse";
                String path = "&apiKey=YOUR_API_KEY&action=isHaveChildren";
                String sb = baseUrl + path;
                RequestParams params = new RequestParams(sb);
                // The course id goes in the query string, not the form body.
                params.addQueryStringParameter("freecoursesid", String.valueOf(course.getFreecoursesid()));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        CommonBean common = ParseData.parseData(result, CommonBean.class);
                        // An unparseable reply is dropped without any message.
                        if (common == null) {
                            return;
                        }
                        // Both a 200 code and a true boolData are needed to open playback; a 200
                        // code with a false boolData means no video has been uploaded.
                        if (common.code == 200) {
                            if (common.boolData) {
                                goMedia(course);
                            } else {
                                UIUtil.showToast("视频尚未上传！");
                            }
                        } else {
                            UIUtil.showToast(common.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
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
    public void onClick(View view) {
        if (view.getId() == R.id.ll_return_mark) {
            finish();
        }
    }

    //进入视频页面播放视频
    private void goMedia(FreeCourse course) {
        String id = course.getFreecoursesid();
        String name = course.getSubject();
        Intent intent = new Intent(FreeCourseListActivity.this, ClassroomFreeActivity.class);
        intent.putExtra("freecoursesid", id);
        // Passes the subject name from this activity's extras, not the course's own subject.
        intent.putExtra("name", subjectName);
        intent.putExtra("playType", 1);
        // These static fields must be set before startActivity so the new activity can read them
        // when it is created.
        ClassroomFreeActivity.stepId = String.valueOf(course.getFreecoursesStageId());
        ClassroomFreeActivity.subjectId = course.getFreecoursesSubjectId();
        startActivity(intent);
        // Slides the new page in from the right while this one slides out to the left.
        overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }
}
