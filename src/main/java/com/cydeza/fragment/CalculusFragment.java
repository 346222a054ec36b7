/*
 * Shows a list of papers fetched from a quiz server, filtered by up to three header choices:
 * subject, question type and year. onCreateView starts the unfiltered paper request, the subject
 * request and the year request, and fills the fixed type list; responses land in topiclist,
 * yearList and paperlist. Each header click highlights that header, greys the other two and calls
 * one of three popup builders. Each builder refills the shared datas list and shows it in a
 * drop-down; on a pick it stores subjectid, sel or yearid and requests papers again with all three
 * current values. All three popups share popupWindow, lv_popup_topic, topicAdapter and topic.
 */
package com.cydeza.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.adapter.PaperAdapter;
import com.cydeza.adapter.TopicAdapter;
import com.cydeza.bean.Bean;
import com.cydeza.bean.PaperBean;
import com.cydeza.bean.TopicBean;
import com.cydeza.bean.YearBean;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类说明：题库碎片
 */
public class CalculusFragment extends Fragment implements View.OnClickListener {
    private View view;

    private RelativeLayout rl_course_select;//选择课程分类——范围
    private TextView tv_calculus_ambit;//选择课程--提示文字
    private ImageView iv_calculus_ambit;//选择课程——标志

    private RelativeLayout rl_type_select;//选择题型
    private TextView tv_calculus_choose;//选择题型--提示文字
    private ImageView iv_calculus_type;//选择题型--标志

    private RelativeLayout rl_year_select;//选择年份
    private TextView tv_calculus_year;//选择年份---提示文字
    private ImageView iv_calculus_year;//选择年份--标志

    private ListView lv_calculus;//装试卷的listview

    /**
     * Holds whichever of the three filter popups was built last; the item click listeners dismiss
     * it through this field.
     */
    private PopupWindow popupWindow;//筛选条件的弹出框

    private List<String> yearList = new ArrayList<String>();//获取服务器拿到的年份数据源

    //请求数据时的加载动画
    private Dialog dialog;

    private TopicBean topicBean;//解析获取课程的数据源,拿到课程的集合
    private ArrayList<TopicBean.Topic> topiclist;//课程的数据源集合

    private PaperBean paperBean;//解析获取试卷的数据源——拿到试卷集合
    private ArrayList<PaperBean.Paper> paperlist;//试卷集合的数据源

    private PaperAdapter paperAdapter;//试卷的适配器对象
    private TopicAdapter topicAdapter;//popupWindow的适配器对象


    private ListView lv_popup_topic;//popupWindow加载课程

    /**
     * One list reused by all three popups: each builder clears it and refills it with subjects,
     * years or types, so only the open popup's rows are valid at any time.
     */
    private List<Bean> datas = new ArrayList<Bean>();//自己封装的类型的集合——传递参数到新的popupWindow适配器

    /**
     * Name of the last picked row in any of the popups, not only subjects; it becomes that
     * header's text.
     */
    private String topic;//获取popupWindow选择的课程
    /**
     * Row position plus one as a string, or null until a subject is picked; null means the paper
     * request omits the parameter.
     */
    private String subjectid;//获取选择好的科目id
    /**
     * Holds the picked year row's text itself rather than an index; null until a year is picked.
     */
    private String yearid;
    /**
     * One of "1", "2" or "3" once a type is picked, otherwise null so the parameter is left out.
     */
    private String sel;//获取选择好的题型

    /**
     * Fixed list of the three type labels, filled only when the network check in onCreateView
     * passes.
     */
    private List<String> selList=new ArrayList<String>();

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.item_calculus_topic, null);
        // Fresh lists for each created view, so a recreated view starts without entries from an
        // earlier one.
        topiclist = new ArrayList<TopicBean.Topic>();
        paperlist = new ArrayList<PaperBean.Paper>();
        dialog = new Dialog(getActivity(), R.style.dialog_loading);

        // Fields keep their values while the fragment instance lives, so when the view is created
        // again these lists are emptied before the labels and years are added, which avoids
        // duplicate rows.
        if(selList!=null){
            selList.clear();
        }

        if(yearList!=null){
            yearList.clear();
        }

        initView();


        // Without a network only the toast is shown; selList and yearList stay empty, so the type
        // and year popups open with no rows.
        if (NetWorkUtil.isNetworkAvailable(getActivity())) {
            //试卷的加载
            topicsUrl(null, null, null);
            //课程的加载
            topicUrl();

            //题型数据源
            selList.add("单项选择");
            selList.add("多项选择");
            selList.add("混合选择");

            //年份范围请求数据
            RequestParams params = new RequestParams("http://api.quiz-server.example/api/2.0/quiz?url=year");
            // The response arrives asynchronously; until it does, or if it fails, yearList is
            // empty and the year popup has no rows.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                   YearBean yearBean= ParseData.parseData(result,YearBean.class);
                    // A null bean or missing data array leaves yearList unchanged.
                    if (yearBean == null || yearBean.data == null) {
                        return;
                    }
                    // Years are appended in server order, which becomes row order in the year
                    // popup.
                    for(int i = 0; i< yearBean.data.size(); i++){
                        yearList.add(yearBean.data.get(i).year);
                    }
                }

                // Errors and cancellation are ignored for this request, so no toast or retry
                // follows.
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
        }else {
            Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
        }

        return view;
    }


    //控件初始化
    private void initView() {
        rl_course_select = (RelativeLayout) view.findViewById(R.id.rl_course_select);
        tv_calculus_ambit = (TextView) view.findViewById(R.id.tv_calculus_ambit);
        iv_calculus_ambit = (ImageView) view.findViewById(R.id.iv_calculus_ambit);

        rl_type_select = (RelativeLayout) view.findViewById(R.id.rl_type_select);
        tv_calculus_choose = (TextView) view.findViewById(R.id.tv_calculus_choose);
        iv_calculus_type = (ImageView) view.findViewById(R.id.iv_calculus_type);

        rl_year_select = (RelativeLayout) view.findViewById(R.id.rl_year_select);
        tv_calculus_year = (TextView) view.findViewById(R.id.tv_calculus_year);
        iv_calculus_year = (ImageView) view.findViewById(R.id.iv_calculus_year);

        lv_calculus = (ListView) view.findViewById(R.id.lv_calculus);

        rl_course_select.setOnClickListener(this);
        rl_type_select.setOnClickListener(this);
        rl_year_select.setOnClickListener(this);
    }

    //课程数据源初始化
    private void initData(List<TopicBean.Topic> topiclist) {
        // Appends one unselected row per subject to datas without clearing it first; callers that
        // want a fresh list clear datas before calling. A null list adds nothing.
        if (topiclist != null) {
            for (int i = 0; i < topiclist.size(); i++) {
                Bean bean = new Bean();
                bean.name = topiclist.get(i).subject;
                bean.isSelected = false;
                datas.add(bean);
            }
        }
    }

    //课程加载数据源获取
    private void topicUrl() {
        //加载动画
        dialog.setContentView(R.layout.loading_circle_orange);
        // The same dialog object is used by topicsUrl, and both requests start together in
        // onCreateView, so whichever finishes first hides the spinner for both.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        RequestParams params = new RequestParams("http://api.quiz-server.example/api/2.0/quiz?url=bumenfa");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                topicBean = ParseData.parseData(result, TopicBean.class);
                // A null parse result shows a toast; a response with an empty or missing data
                // array keeps the current topiclist, which starts out empty.
                if (topicBean == null) {
                    Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
                } else {
                    if (topicBean.data != null && topicBean.data.size() > 0) {
                        topiclist = topicBean.data;
                    }
                    //课程的数据适配
                    initData(topiclist);
                }
                // dismiss is called here and again in onFinished; dismissing a dialog that is
                // already hidden has no effect.
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    //试卷的加载获取数据源
    private void topicsUrl(String subjectid, String yearid, final String sel) {
        //加载动画
        dialog.setContentView(R.layout.loading_circle_orange);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // Each filter is added only when non-null, so topicsUrl(null, null, null) asks for all
        // papers. Example: subjectid "2", yearid null, sel "1" sends subjectid=2 and sel=1 only.
        // The parameters shadow the fields of the same names.
        RequestParams params = new RequestParams("http://api.quiz-server.example/api/2.0/quiz?url=paper");
        if (subjectid != null) {
            params.addQueryStringParameter("subjectid", subjectid);
        }

        if(yearid != null){
            params.addQueryStringParameter("yearid",yearid);
        }

        if (sel != null) {
            params.addQueryStringParameter("sel", sel);
        }


        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                paperBean = ParseData.parseData(result, PaperBean.class);
                if (paperBean == null) {
                    Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
                } else {
                    // If the response has no papers, paperlist keeps its current contents; every
                    // popup runs listClear first, so after a filter pick that is an empty list and
                    // the list view ends up empty.
                    if (paperBean.data != null && paperBean.data.size() > 0) {
                        paperlist = paperBean.data;
                    }
                    //试卷的数据适配
                    paperData();
                }
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    //paper数据源适配
    private void paperData() {
        // A new adapter is built over paperlist on each successful response rather than refreshing
        // the previous one.
        paperAdapter = new PaperAdapter(getActivity(), paperlist);
        lv_calculus.setAdapter(paperAdapter);
    }

    //清除list集合里面的数据
    private void listClear() {
        // Only replaces the field with a new empty list; lv_calculus is not refreshed here and
        // changes only when paperData attaches a new adapter.
        if (paperlist != null) {
            paperlist = new ArrayList<PaperBean.Paper>();
        }
    }

    //新的课程popWindow显示
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    private void showPopupWindow(View v) {
        // datas is cleared and rebuilt from topiclist each time, so selection marks from an
        // earlier popup are dropped and row positions follow topiclist order.
        listClear();
        if (datas != null) {
            datas.clear();
        }

        initData(topiclist);

        //加载一个新的popupWindow的view
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_topic, null);
        //拿到新的popupWindow的view的listview对象
        lv_popup_topic = (ListView) view.findViewById(R.id.lv_popup_topic);

        System.out.println("获取的数据" + datas.toString());
        topicAdapter = new TopicAdapter(getActivity(), datas);
        lv_popup_topic.setAdapter(topicAdapter);

        //popupWindow的listview的点击事件，设置选中状态
        lv_popup_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exactly the tapped row is marked selected, and its name is captured into topic
                // for the header text.
                for (int i = 0; i < datas.size(); i++) {
                    if (i == position) {
                        topic = datas.get(i).name;
                        datas.get(i).isSelected = true;
                    } else {
                        datas.get(i).isSelected = false;
                    }
                }
                tv_calculus_ambit.setText(topic);
                // The subject id comes from the row position, not from the subject data: tapping
                // the third row gives "3", which relies on rows staying in topiclist order.
                subjectid = (position + 1) + "";
                // The subject filter is sent together with the stored yearid and sel fields, so
                // the papers match all three headers.
                topicsUrl(subjectid, yearid, sel);
                System.out.println("科目id------> " + subjectid);
                popupWindow.dismiss();
            }
        });

        // Full-screen and focusable; the item listener above refers to this field, which is
        // assigned before the popup is shown, so it is set by the time any tap arrives.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        // Any touch in the popup resets all three headers to the default style, including the one
        // onClick just highlighted; returning false lets the touch continue on to the list.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("选择的是：" + topic);
                tv_calculus_ambit.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_ambit.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));

                tv_calculus_choose.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_type.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));

                tv_calculus_year.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_year.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.pay_screen));
        // Anchored under the header view that onClick passed in.
        popupWindow.showAsDropDown(v);

    }

    //新的年份popWindow显示
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    private void showYearPopupWindow(View v) {
        listClear();
        if (datas != null) {
            datas.clear();
        }
        // Rows come from yearList in server order; if the year request has not returned or failed,
        // the popup is empty.
        for(int y=0;y<yearList.size();y++){
            Bean bean=new Bean();
            bean.name = yearList.get(y);
            bean.isSelected = false;
            datas.add(bean);
        }

        //加载一个新的popupWindow的view
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_topic, null);
        //拿到新的popupWindow的view的listview对象
        lv_popup_topic = (ListView) view.findViewById(R.id.lv_popup_topic);

        System.out.println("获取的数据" + datas.toString());
        topicAdapter = new TopicAdapter(getActivity(), datas);
        lv_popup_topic.setAdapter(topicAdapter);

        //popupWindow的listview的点击事件，设置选中状态
        lv_popup_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < datas.size(); i++) {
                    if (i == position) {
                        topic = datas.get(i).name;
                        datas.get(i).isSelected = true;
                    } else {
                        datas.get(i).isSelected = false;
                    }
                }
                tv_calculus_year.setText(topic);
                // The row text is sent as yearid, while subjectid and sel keep whatever earlier
                // picks set.
                yearid=datas.get(position).name;
                topicsUrl(subjectid, yearid,sel);
                System.out.println("科目id------> " + subjectid+"年份id---------->"+yearid);
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        // Same header reset as the subject popup, only in a different order, with the same result.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("选择的是：" + topic);
                tv_calculus_year.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_year.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));

                tv_calculus_ambit.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_ambit.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));

                tv_calculus_choose.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_type.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.pay_screen));
        popupWindow.showAsDropDown(v);

    }

    //新的题型popupWindow显示
    @SuppressLint("InflateParams")
    private void showSelPopupWindow(View v) {
        listClear();
        if (datas != null) {
            datas.clear();
        }
        // Rows follow selList order, so the three type labels appear in the order onCreateView
        // added them.
        for(int y=0;y<selList.size();y++){
            Bean bean=new Bean();
            bean.name = selList.get(y);
            bean.isSelected = false;
            datas.add(bean);
        }

        //加载一个新的popupWindow的view
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_topic, null);
        //拿到新的popupWindow的view的listview对象
        lv_popup_topic = (ListView) view.findViewById(R.id.lv_popup_topic);

        System.out.println("获取的数据" + datas.toString());
        topicAdapter = new TopicAdapter(getActivity(), datas);
        lv_popup_topic.setAdapter(topicAdapter);

        //popupWindow的listview的点击事件，设置选中状态
        lv_popup_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < datas.size(); i++) {
                    if (i == position) {
                        topic = datas.get(i).name;
                        datas.get(i).isSelected = true;
                    } else {
                        datas.get(i).isSelected = false;
                    }
                }
                tv_calculus_choose.setText(topic);
                // Maps the three labels, in selList order, to "1", "2" and "3"; a name matching
                // none of them leaves sel at its earlier value.
                if("单项选择".equals(datas.get(position).name)){
                    sel="1";
                }else if("多项选择".equals(datas.get(position).name)){
                    sel="2";
                }else if("混合选择".equals(datas.get(position).name)){
                    sel="3";
                }


                // The request repeats the current subjectid and yearid so earlier filters still
                // apply alongside the new type.
                topicsUrl(subjectid, yearid,sel);
                System.out.println("科目id------> " + subjectid+"年份id---------->"+yearid);
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("选择的是：" + topic);
                tv_calculus_choose.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_type.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));

                tv_calculus_ambit.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_ambit.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));

                tv_calculus_year.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_year.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.pay_screen));
        popupWindow.showAsDropDown(v);

    }

    @Override
    public void onClick(View v) {
        // Each header follows the same steps: highlight itself, reset the other two, then open its
        // popup anchored to the header. Only these three views register this listener, so no other
        // id reaches the switch.
        switch (v.getId()) {
            case R.id.rl_course_select://选择课程范围，可以选择科目
                //将课程范围标志为选中样式
                tv_calculus_ambit.setTextColor(ContextCompat.getColor(getContext(), R.color.subzero_main));
                iv_calculus_ambit.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_set));

                //将题型和年份恢复为默认样式
                tv_calculus_choose.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_type.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));

                tv_calculus_year.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_year.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));

                //显示科目选择的popupWindow
                showPopupWindow(v);
                break;
            case R.id.rl_type_select://选择题型
                tv_calculus_choose.setTextColor(ContextCompat.getColor(getContext(), R.color.subzero_main));
                iv_calculus_type.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_set));

                tv_calculus_ambit.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_ambit.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));

                tv_calculus_year.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_year.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));

                showSelPopupWindow(v);
                break;
            case R.id.rl_year_select://选择年份
                tv_calculus_year.setTextColor(ContextCompat.getColor(getContext(), R.color.subzero_main));
                iv_calculus_year.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_set));

                tv_calculus_ambit.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_ambit.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));

                tv_calculus_choose.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_type.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));

                showYearPopupWindow(v);
                break;
        }
    }
}
