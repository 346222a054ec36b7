/*
 * Shows free-course stages for one of two years, chosen with a pair of buttons. onCreateView
 * inflates the layout, binds the views and starts the year request. The stage request is sent only
 * after at least one year arrives, and updateView then labels the buttons and lists the stages
 * under the first year's id. Each button tap rebuilds CourseListAdapter over the same stages with
 * that button's yearid, so switching years sends no request from this code. Both success callbacks
 * return early when getActivity() is null, so responses that arrive after the fragment leaves its
 * activity change nothing.
 */
package com.cydeza.freecourse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydeza.adapter.CourseListAdapter;
import com.cydeza.bean.CourseBean;
import com.cydeza.bean.StageBean;
import com.cydeza.bean.YearBean;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 免费课程年份的Fragment
 */

public class YearFragment extends Fragment implements View.OnClickListener, INetError{

    private View view;
    private Button but_time1,but_time2;
    private ListView lv_free_listing;
    /**
     * Starts as an empty YearBean and is reset to one when parsing fails, so onClick never reads
     * data from a null yearBean; the data list itself can still be null, and onClick checks for
     * that.
     */
    private YearBean yearBean = new YearBean();
    /**
     * Kept across year switches: every adapter built in updateView or onClick receives this same
     * list.
     */
    private List<StageBean> stages = new ArrayList<>();
    private CourseListAdapter clAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_free, null);
        initView();
        initData();
        return view;
    }

    /**
     * 加载控件
     */
    private void initView() {
        but_time1 = (Button) view.findViewById(R.id.but_time1);
        but_time2 = (Button) view.findViewById(R.id.but_time2);
        but_time1.setOnClickListener(this);
        but_time2.setOnClickListener(this);
        lv_free_listing = (ListView) view.findViewById(R.id.lv_free_listing);
    }

    /**
     * 年份
     */
    @Override
    public void initData() {

        String path = "http://api.lessons.example/api/3.0/app?" + "url=year";
        RequestParams params = new RequestParams(path);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String data) {
                // getActivity() is null once the fragment is detached; returning here avoids a
                // toast or a further request with no context.
                if(getActivity() == null) {
                    return;
                }
                yearBean = ParseData.parseData(data, YearBean.class);
                if(yearBean == null) {
                    yearBean = new YearBean();
                    Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
                } else {
                    // Stages are requested only when the year list is non-empty, which lets
                    // updateView read data.get(0) unchecked; an empty list leaves the buttons and
                    // list untouched and shows no message.
                    if(yearBean.data != null && yearBean.data.size() > 0) {
                        initStage();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                RelativeLayout rlRoot = (RelativeLayout) view.findViewById(R.id.rlRoot);
                HttpUtil.showNetError(getContext(), YearFragment.this, rlRoot);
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
     * 加载阶段
     */
    private void initStage() {
        String path = "http://api.lessons.example/api/3.0/app?" + "url=course";
        RequestParams params = new RequestParams(path);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String data) {
                if(getActivity() == null) {
                    return;
                }
                CourseBean courseBean = ParseData.parseData(data, CourseBean.class);

                if(courseBean == null) {
                    Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
                } else {
                    // Stages replace the field list's contents. updateView runs only when at least
                    // one stage arrived.
                    if(courseBean.getListstage() != null && courseBean.getListstage().size() > 0) {
                        stages.clear();
                        for (int i = 0; i < courseBean.getListstage().size(); i++) {
                            stages.add(courseBean.getListstage().get(i));
                        }
                        updateView();
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // Stage request failures show the network error view, as the year request does.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                RelativeLayout rlRoot = (RelativeLayout) view.findViewById(R.id.rlRoot);
                HttpUtil.showNetError(getContext(), YearFragment.this, rlRoot);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 年份
     */
    private void updateView() {
        // With one year, only the first button is relabelled and the second keeps its layout text;
        // with three or more, the years after the second are never shown.
        if(yearBean.data.size() > 0) {
            but_time1.setText(yearBean.data.get(0).year);
        }

        if(yearBean.data.size() > 1) {
            but_time2.setText(yearBean.data.get(1).year);
        }

        // 第一个年份
        clAdapter = new CourseListAdapter(getActivity(), stages, yearBean.data.get(0).yearid);
        lv_free_listing.setAdapter(clAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_time1:
                // Each tap first checks that the chosen year exists (the second button needs
                // data.size() of at least 2); otherwise it shows a toast and leaves the list as it
                // is.
                if(yearBean.data == null || yearBean.data.size() < 1) {
                    UIUtil.showToast("暂无数据");
                } else {
                    // Both buttons' background and text colour are set on every tap, so the pair
                    // always ends in opposite states whatever was shown before.
                    but_time1.setBackgroundResource(R.color.selector_button_left_nor);
                    but_time1.setTextColor(getResources().getColor(R.color.subzero_main));
                    but_time2.setBackgroundResource(R.color.selector_button_right_sel);
                    but_time2.setTextColor(getResources().getColor(R.color.subzero_white));

                    // The same stages list is reused with the chosen year's yearid: with years A
                    // and B, the first button lists stages for A's id and the second for B's.
                    clAdapter = new CourseListAdapter(getActivity(), stages, yearBean.data.get(0).yearid);
                    lv_free_listing.setAdapter(clAdapter);
                }
                break;

            case R.id.but_time2:
                if(yearBean.data == null || yearBean.data.size() < 2) {
                    UIUtil.showToast("暂无数据");
                } else {
                    but_time1.setBackgroundResource(R.color.selector_button_left_sel);
                    but_time1.setTextColor(getResources().getColor(R.color.subzero_white));
                    but_time2.setBackgroundResource(R.color.selector_button_right_nor);
                    but_time2.setTextColor(getResources().getColor(R.color.subzero_main));

                    clAdapter = new CourseListAdapter(getActivity(), stages, yearBean.data.get(1).yearid);
                    lv_free_listing.setAdapter(clAdapter);
                }
                break;
        }
    }
}
