/*
 * Shows a list of live courses with a subject filter panel, and opens course detail or the user's
 * own courses once the user is logged in. onCreateView inflates the layout, then wires views,
 * listeners and data in that order, because initData's callbacks write into views that initView
 * has looked up. Two independent xUtils POST requests fill the course list and the subject grid.
 * Picking a subject stores its id in subjectId and reloads the course list. The open or closed
 * state of the filter panel is kept as a "0" or "1" tag on rlSubject.
 */
package com.cydeza.livecourse.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.adapter.SubjectAdapter;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.bean.SubjectBean;
import com.cydeza.livecourse.activity.LiveCourseDetailActivity;
import com.cydeza.livecourse.activity.MyLiveCourseActivity;
import com.cydeza.livecourse.adapter.LiveCourseAdapter;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.LoginUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LiveCourseIndexFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, INetError {

    private View view;
    private LinearLayout llBack;
    private GridView gvSubject;
    private RelativeLayout rlSubject;
    private ListView lvLiveCourse;
    private TextView tvTitle, tvRight;
    private RelativeLayout rlMyCourse;
    private SubjectBean subjectBean;
    private SubjectAdapter subjectAdapter;
    /**
     * Zero means no subject filter, which selects the getAll course query; the "全部" entry added to
     * the subject grid also carries id 0.
     */
    private int subjectId = 0;
    /**
     * Replaced only when a course response arrives with code 200, so a failed reload leaves the
     * previous list and its click positions in place.
     */
    private LiveCourseBean liveCourseBean;
    private ImageManager imageManager;
    private LiveCourseAdapter liveCourseAdapter;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and no attach, so the root's layout params come from
        // whatever container adds it.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_course_list, null);
        initView();
        setEvent();
        initData();
        return view;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        llBack = (LinearLayout) view.findViewById(R.id.llBack);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvRight = (TextView) view.findViewById(R.id.tvRight);
        lvLiveCourse = (ListView) view.findViewById(R.id.lvLiveCourse);
        // An empty ViewStub header shifts every course row down one position, which iclLiveCourse
        // undoes with i - 1.
        lvLiveCourse.addHeaderView(new ViewStub(getContext()));
        lvLiveCourse.setVerticalScrollBarEnabled(false);
        // Kept hidden until the first successful course response sets an adapter and makes it
        // visible.
        lvLiveCourse.setVisibility(View.GONE);
        rlMyCourse = (RelativeLayout) view.findViewById(R.id.rlMyCourse);
        gvSubject = (GridView) view.findViewById(R.id.gvSubject);
        gvSubject.setSelector(new ColorDrawable(Color.WHITE));
        imageManager = x.image();
        rlSubject = (RelativeLayout) view.findViewById(R.id.rlSubject);
        // "0" marks the filter panel as closed, matching its initial state; onClick and iclSubject
        // read and reset this tag.
        rlSubject.setTag("0");
        llBack.setVisibility(View.INVISIBLE);
        tvTitle.setText("直播课");
        tvRight.setText("筛选");
    }

    /**
     * 绑定事件
     */
    private void setEvent() {
        gvSubject.setOnItemClickListener(iclSubject);
        lvLiveCourse.setOnItemClickListener(iclLiveCourse);
        tvRight.setOnClickListener(this);
        rlSubject.setOnClickListener(this);
        rlMyCourse.setOnTouchListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        initLiveCourse();
        initSubject();
    }

    /**
     * 初始化直播课列表
     */
    private void initLiveCourse() {
        // The loading dialog is shown before the request and hidden in onFinished or onCancelled.
        DialogUtil.show(getContext());
        String url = "";
        // For example, subjectId 3 picks getBySubjectId and adds subjectId=3, while 0 picks getAll
        // and adds no subject parameter.
        if (subjectId == 0) {
            url = "http://api.course-service.example/api/3.0/app?url=livecourse&apiKey=YOUR_API_KEY&action=getAll";
        } else {
            url = "http://api.course-service.example/api/3.0/app?url=livecourse&apiKey=YOUR_API_KEY&action=getBySubjectId";
        }
        RequestParams params = new RequestParams(url);
        // Only the first page of up to 100 courses is asked for, and no further pages are loaded.
        params.addQueryStringParameter("pageSize", "100");
        params.addQueryStringParameter("currentPage", "1");
        if(subjectId != 0){
            params.addQueryStringParameter("subjectId",String.valueOf(subjectId));
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LiveCourseBean parsedCourse = ParseData.parseData(result, LiveCourseBean.class);
                // A response that cannot be parsed is dropped without a message, and the list
                // keeps its current state.
                if (parsedCourse == null) {
                    return;
                }
                if (parsedCourse.code == 200) {
                    liveCourseBean = parsedCourse;
                    liveCourseAdapter = new LiveCourseAdapter(getContext(), liveCourseBean.data, imageManager);
                    lvLiveCourse.setAdapter(liveCourseAdapter);
                    lvLiveCourse.setVisibility(View.VISIBLE);
                } else {
                    UIUtil.showToast(parsedCourse.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // rlCon is looked up on the fragment's root view and given to
                // HttpUtil.showNetError as the area used for the network error display.
                RelativeLayout rlCon = (RelativeLayout) view.findViewById(R.id.rlCon);
                HttpUtil.showNetError(getContext(), LiveCourseIndexFragment.this, rlCon);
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
     * 获取科目
     */
    private void initSubject() {
        String url = "http://api.course-service.example/api/3.0/app?url=subject&apiKey=YOUR_API_KEY&action=getAll";
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SubjectBean parsedSubject = ParseData.parseData(result, SubjectBean.class);
                if (parsedSubject == null) {
                    return;
                }
                // Stored before the code check, so subjectBean is replaced even when the server
                // reports an error.
                subjectBean = parsedSubject;
                if (subjectBean.code == 200) {
                    SubjectBean.Subject sub = new SubjectBean.Subject();
                    sub.subject = "全部";
                    sub.subjectid = 0;
                    // Inserting "全部" at index 0 shifts the server subjects by one, so grid
                    // position i still equals the data index; for example, position 0 gives
                    // subjectId 0 and loads all courses.
                    subjectBean.data.add(0, sub);
                    subjectAdapter = new SubjectAdapter(getContext(), subjectBean.data);
                    gvSubject.setAdapter(subjectAdapter);
                } else {
                    UIUtil.showToast(subjectBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 选择科目
     */
    private AdapterView.OnItemClickListener iclSubject = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            rlSubject.setVisibility(View.GONE);
            // The grid has no header, so i indexes subjectBean.data directly; subjectBean and
            // subjectAdapter are set once the subject request succeeds.
            subjectId = subjectBean.data.get(i).subjectid;
            initLiveCourse();
            subjectAdapter.setSelectItem(i);
            subjectAdapter.notifyDataSetChanged();//改变选择颜色
            // Puts the tag back to "0" because the panel was just hidden, so the next tap on
            // tvRight opens it again.
            rlSubject.setTag("0");
        }

    };

    /**
     * 跳转到直播课详情
     */
    private AdapterView.OnItemClickListener iclLiveCourse = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (LoginUtil.checkIsLogin()) {
                Intent intent = new Intent(getContext(), LiveCourseDetailActivity.class);
                // Position 1, the first course row below the ViewStub header, maps to data index
                // 0.
                intent.putExtra("liveCourse", liveCourseBean.data.get(i - 1));//head的原因，i-1
                startActivity(intent);
            } else {
                // Without a login the detail screen is not opened, and the user is sent to the
                // login flow instead.
                LoginUtil.jumpToLogin(getActivity(), 0);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRight://筛选菜单
                // Both tvRight and rlSubject flip the same panel: tag "0" shows it and sets "1",
                // any other tag hides it and sets "0".
                if (rlSubject.getTag() == "0") {
                    rlSubject.setVisibility(View.VISIBLE);
                    rlSubject.setTag("1");
                } else {
                    rlSubject.setVisibility(View.GONE);
                    rlSubject.setTag("0");
                }
                break;
            // A tap on the open panel's own layout closes it, because its tag is "1" at that
            // point.
            case R.id.rlSubject://科目选择菜单
                if (rlSubject.getTag() == "0") {
                    rlSubject.setVisibility(View.VISIBLE);
                    rlSubject.setTag("1");
                } else {
                    rlSubject.setVisibility(View.GONE);
                    rlSubject.setTag("0");
                }
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.rlMyCourse://跳到我的课程
                // The pressed background is set on ACTION_DOWN and reset to white on ACTION_UP or
                // ACTION_CANCEL; only ACTION_UP goes on to open MyLiveCourseActivity or the login
                // screen.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    rlMyCourse.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.subzero_rl_pressed_bg));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rlMyCourse.setBackgroundColor(Color.WHITE);
                    if (LoginUtil.checkIsLogin()) {
                        Intent intent = new Intent(getContext(), MyLiveCourseActivity.class);
                        startActivity(intent);
                    } else {
                        LoginUtil.jumpToLogin(getActivity(), 0);
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    rlMyCourse.setBackgroundColor(Color.WHITE);
                }
                break;
        }
        return true;
    }
}
