/*
 * Free-course tab: fetches the year list, shows at most two years as tabs, then fetches all
 * subjects and fills a grid with a SubjectListAdapter tied to the selected year's id. Calls run in
 * a fixed order: a successful year request calls initSubject, whose success calls updateView(0);
 * after that, each tab click calls updateView with the tab index. yearBean and subjectBean start
 * as empty beans and are replaced only by successful parses, and updateView reads both. Network
 * errors on either request show an error view through HttpUtil, with this fragment passed as the
 * INetError.
 */
package com.cydeza.freecourse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.cydeza.bean.SubjectBean;
import com.cydeza.bean.YearBean;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.ParseData;
import com.cydeza.widget.MyTabBarView.IMyTabBarView;
import com.cydeza.widget.MyTabBarView.MyTabBarView;
import com.subzero.huajudicial.R;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 免费课
 */
public class FreeCourseFragment extends Fragment implements INetError, IMyTabBarView {
    private View view;
    private LinearLayout llBack;
    private TextView tvTitle, tvRight;
    private YearBean yearBean = new YearBean();
    private SubjectBean subjectBean = new SubjectBean();
    private SubjectListAdapter clAdapter;
    private MyTabBarView myTabBarView;
    private GridView gvList;
    private ImageManager imageManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root params are not applied from a container.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_free_course, null);
        initView();
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Restores the blue status bar whenever this fragment is shown again.
            StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.blue_main));
        }
    }

    private void initView() {
        llBack = (LinearLayout) view.findViewById(R.id.llBack);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvRight = (TextView) view.findViewById(R.id.tvRight);
        // This screen is a top-level tab, so the back and right header items are hidden.
        llBack.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.INVISIBLE);
        tvTitle.setText("免费课");
        myTabBarView = (MyTabBarView) view.findViewById(R.id.myTabBar);
        gvList = (GridView) view.findViewById(R.id.gvList);
        imageManager = x.image();
    }

    @Override
    public void initData() {
        String url = "http://api.courses.example/api/3.8/app?url=year";
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                yearBean = ParseData.parseData(result, YearBean.class);
                if (yearBean == null) {
                    Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
                } else {
                    if (yearBean.data != null && yearBean.data.size() > 0) {
                        // Tab count is capped at two: 5 years give 2 tabs, 1 year gives 1 tab.
                        String[] yearStr = new String[yearBean.data.size() <= 2 ? yearBean.data.size() : 2];
                        //初始化TabBarView数据
                        for (int i = 0; i < yearStr.length; i++) {
                            // Labels are built from the first entries of yearBean.data in order,
                            // so tab index i maps to yearBean.data.get(i).
                            yearStr[i] = yearBean.data.get(i).year + "年";
                        }
                        myTabBarView.init(FreeCourseFragment.this, yearStr, 18);
                        // Subjects are requested only after the tabs exist, so updateView(0)
                        // always has a year at index 0; if the year list is empty, subjects are
                        // never loaded.
                        initSubject();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rlRoot);
                HttpUtil.showNetError(getContext(), FreeCourseFragment.this, rl);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initSubject() {
        String url = "http://api.courses.example/api/3.8/app?url=subject&apiKey=YOUR_API_KEY&action=getAll";
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SubjectBean parsed = ParseData.parseData(
                        result, SubjectBean.class);
                if (parsed == null) {
                    Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
                    return;
                }
                // On a parse failure the method returns before this line, so the previous
                // subjectBean is kept.
                subjectBean = parsed;
                if (subjectBean.data.size() == 0) {
                    Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
                }
                // Runs even for an empty subject list, which leaves the grid with no cells after
                // the toast.
                updateView(0);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rlRoot);
                HttpUtil.showNetError(getContext(), FreeCourseFragment.this, rl);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void updateView(int index) {
        // A new adapter is built on every tab change, with the same subjects but the selected
        // year's yearid.
        clAdapter = new SubjectListAdapter(getActivity(), subjectBean.data, yearBean.data.get(index).yearid, imageManager);
        gvList.setAdapter(clAdapter);
    }

    @Override
    public void tabBarClick(int index) {
        // Called by MyTabBarView with the index of the tapped tab, which matches the yearBean.data
        // order.
        updateView(index);
    }
}
