/*
 * Shows a list of exam papers fetched over HTTP, with three drop-down filters for subject,
 * question type and year. onCreateView resets the lists, initView binds the header views, and
 * initData requests the years. Only after that request succeeds does it fetch the unfiltered paper
 * list and the subject list. Tapping a header highlights it and refills the shared datas list from
 * that filter's source, then opens a popup over it. Picking a row stores the filter in a field,
 * clears the paper list and requests papers again with all three filters held so far.
 */
package com.cydeza.question.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.cydeza.util.DialogUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * initData is overridden from INetError, and this fragment is handed as that INetError to
 * HttpUtil.showNetError when the year request fails.
 */
public class CalculusFragment extends Fragment implements View.OnClickListener, INetError {
    private View view;
    private RelativeLayout rl_course_select;
    private TextView tv_calculus_ambit;
    private ImageView iv_calculus_ambit;

    private RelativeLayout rl_type_select;
    private TextView tv_calculus_choose;
    private ImageView iv_calculus_type;

    private RelativeLayout rl_year_select;
    private TextView tv_calculus_year;
    private ImageView iv_calculus_year;

    private ListView lv_calculus;

    //真题适配器
    private PaperAdapter paperAdapter;
    //数据列表
    private ArrayList<PaperBean.Paper> paperlist;
    private PaperBean paperBean;

    //弹窗,数据
    private ListView lv_popup_topic;
    /**
     * Backing list shared by all three popups and by topicAdapter; it is cleared and refilled each
     * time a popup opens, so it only ever holds the rows of the popup opened last.
     */
    private List<Bean> datas = new ArrayList<>();
    /**
     * Filled from the year response, in response order, and used as the row source of the year
     * popup.
     */
    private List<String> yearList = new ArrayList<>();
    /**
     * Subject rows from the subject request; replaced only when a response carries at least one
     * row.
     */
    private ArrayList<TopicBean.Topic> topiclist;
    private TopicAdapter topicAdapter;
    private TopicBean topicBean;
    /**
     * The popup shown most recently; each popup's item click dismisses it through this field.
     */
    private PopupWindow popupWindow;

    //筛选条件
    private List<String> selList = new ArrayList<>();
    /**
     * topic holds the label last picked in any popup; subjectid, yearid and sel stay null until
     * their popup is used, and topicsUrl leaves null filters out of the query.
     */
    private String topic,yearid,subjectid,sel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the view returned here is what the fragment
        // shows.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.item_calculus_topic,null);
        topiclist = new ArrayList<>();
        paperlist = new ArrayList<>();
        // initData appends the three type labels again on every view creation, so clearing selList
        // first keeps a recreated view from showing duplicate rows; yearList is cleared for the
        // same reason before the year response refills it.
        if(selList!=null){
            selList.clear();
        }

        if(yearList!=null){
            yearList.clear();
        }

        // initView must run first, because the request callbacks started by initData use
        // lv_calculus and the root view.
        initView();
        initData();
        return view;
    }


    /**
     * 初始化信息
     */
    private void initView(){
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

        // All three headers share onClick, which dispatches on the view id.
        rl_course_select.setOnClickListener(this);
        rl_type_select.setOnClickListener(this);
        rl_year_select.setOnClickListener(this);

    }

    @Override
    public void initData() {
        //手动添加筛选条件
        selList.add("单项选择");
        selList.add("多项选择");
        selList.add("混合选择");

        //通过网络获取数据
        DialogUtil.show(getContext());
        //年份数据
        String url = "http://api.lawexam.example/api/3.8/exam?url=year";
        RequestParams params = new RequestParams(url);
        // The paper and subject requests are started only from onSuccess, so a failed year request
        // leaves both the paper list and the subject list empty.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                YearBean yearBean = ParseData.parseData(result, YearBean.class);
                // A null result or missing data array leaves yearList empty, and the year popup
                // then opens with no rows.
                if(yearBean!=null&&yearBean.data!=null){
                    for(int i=0;i<yearBean.data.size();i++){
                        yearList.add(yearBean.data.get(i).year);
                    }
                }

                //真题数据
                topicsUrl(null,null,null);
                //科目数据
                topicUrl();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The network-error view is attached to the rlRoot container of this fragment's
                // layout.
                RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rlRoot);
                HttpUtil.showNetError(getContext(),CalculusFragment.this,rl);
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
     * 初始化科目信息
     */
    private void initSubject(List<TopicBean.Topic> topiclist){
        // Each subject becomes an unselected Bean named by its subject text. Rows are appended to
        // datas without clearing it, so callers clear datas first when a fresh list is wanted.
        if(topiclist!=null) {
            for (int i = 0; i < topiclist.size(); i++) {
                Bean topicBean = new Bean();
                topicBean.name = topiclist.get(i).subject;
                topicBean.isSelected = false;
                datas.add(topicBean);
            }
        }
    }

    /**
     * 获取科目数据
     */
    private void topicUrl(){
        String url = "http://api.lawexam.example/api/3.8/exam?url=bumenfa";
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Kept in a field; a null parse result shows a toast and leaves topiclist and
                // datas untouched.
                topicBean = ParseData.parseData(result,TopicBean.class);
                if(topicBean==null){
                    Toast.makeText(getActivity(),"没有数据",Toast.LENGTH_LONG).show();
                }else {
                    if (topicBean.data != null && topicBean.data.size() > 0) {
                        topiclist = topicBean.data;
                    }
                    //获取科目数据
                    initSubject(topiclist);
                    // topicAdapter is null until some popup has been opened, so an early response
                    // only fills datas.
                    if(topicAdapter!=null)
                        topicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(),"科目数据加载失败",Toast.LENGTH_LONG).show();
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
     * 获取题目数据，参数为空时不加筛选条件
     */
    private void topicsUrl(String subjectid, String yearid, String sel){
        String url = "http://api.lawexam.example/api/3.8/exam?url=paper";
        RequestParams params = new RequestParams(url);
        // Each non-null filter is added as a query-string parameter even though the request is a
        // POST; for example, subject 2 with type code 1 and no year sends subjectid=2 and sel=1
        // only.
        if (subjectid!=null)
            params.addQueryStringParameter("subjectid",subjectid);
        if (yearid!=null)
            params.addQueryStringParameter("yearid",yearid);
        if (sel!=null)
            params.addQueryStringParameter("sel",sel);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                paperBean = ParseData.parseData(result,PaperBean.class);
                if(paperBean==null){
                    Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_LONG).show();
                }else {
                    if (paperBean.data != null && paperBean.data.size() > 0) {
                        paperlist = paperBean.data;
                    }
                    // A new adapter is built and bound for every successful response instead of
                    // notifying the previous one, so the list shows whatever paperlist refers to
                    // at this point.
                    paperAdapter = new PaperAdapter(getActivity(),paperlist);
                    lv_calculus.setAdapter(paperAdapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(),"数据加载失败",Toast.LENGTH_LONG).show();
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
     * 清空列表数据
     */
    private void listClear(){
        // Empties the list in place and notifies the adapter still bound to it, so the ListView
        // clears at once while the next request is in flight.
        if(paperlist!=null)
            paperlist.clear();
        if(paperAdapter!=null)
            paperAdapter.notifyDataSetChanged();
    }

    /**
     * 展示科目列表
     */
    private void showPopupWindow(View v){
        // datas may still hold year or type rows from another popup, so it is emptied before the
        // subjects are added.
        if(datas!=null)
            datas.clear();
        initSubject(topiclist);
        // The subject list is requested again when an earlier request left it empty.
        if(topiclist.isEmpty())
            topicUrl();

        // Every opening inflates fresh popup content and binds a new TopicAdapter to the shared
        // datas list, replacing topicAdapter.
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_topic,null);
        lv_popup_topic = (ListView) convertView.findViewById(R.id.lv_popup_topic);
        topicAdapter = new TopicAdapter(getActivity(),datas);
        lv_popup_topic.setAdapter(topicAdapter);
        lv_popup_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: only the clicked row is marked selected, and topic takes its
                // name.
                for(int i=0;i<datas.size();i++){
                    if(i==position){
                        topic = datas.get(i).name;
                        datas.get(i).isSelected = true;
                    }else{
                        datas.get(i).isSelected = false;
                    }
                }
                tv_calculus_ambit.setText(topic);
                // The id comes from the row's position plus one, not from the subject data;
                // picking the third row (position 2) sends subjectid "3".
                subjectid = (position+1)+"";
                // The chosen subject is sent together with any year and type filters already
                // picked. A filter that is still null is left out of the query.
                // This empties the list behind the current adapter before new results arrive. A later
                // response with no rows reuses this emptied paperlist, so the screen then shows nothing
                // rather than stale rows.
                listClear();
                topicsUrl(subjectid,yearid,sel);
                System.out.println("科目id------> "+subjectid);
                popupWindow.dismiss();
            }
        });

        // Full-screen and focusable (the last argument is true), and shown below the tapped
        // header.
        popupWindow = new PopupWindow(convertView,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT,true);
        popupWindow.setTouchable(true);
        // Any touch that reaches the interceptor resets all three headers to the normal color and
        // icon. Returning false lets the popup go on handling the touch, so row clicks still
        // arrive.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("选择的是："+topic);
                tv_calculus_ambit.setTextColor(ContextCompat.getColor(getContext(),R.color.tv_bg));
                iv_calculus_ambit.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.global_ico_screening_nor));
                tv_calculus_choose.setTextColor(ContextCompat.getColor(getContext(),R.color.tv_bg));
                iv_calculus_type.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.global_ico_screening_nor));
                tv_calculus_year.setTextColor(ContextCompat.getColor(getContext(),R.color.tv_bg));
                iv_calculus_year.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.global_ico_screening_nor));
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),R.drawable.pay_screen));
        popupWindow.showAsDropDown(v);
    }

    /**
     * 展示年份列表
     */
    private void showYearPopupWindow(View v){
        if(datas!=null)
            datas.clear();
        // Year rows are built from yearList in order, one unselected Bean per year.
        for(int i=0;i<yearList.size();i++){
            Bean topicBean = new Bean();
            topicBean.name = yearList.get(i);
            topicBean.isSelected = false;
            datas.add(topicBean);
        }

        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_topic,null);
        lv_popup_topic = (ListView) convertView.findViewById(R.id.lv_popup_topic);
        System.out.println("获取的数据"+datas.toString());
        topicAdapter = new TopicAdapter(getActivity(),datas);
        lv_popup_topic.setAdapter(topicAdapter);
        lv_popup_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for(int i=0;i<datas.size();i++){
                    if(i==position){
                        topic = datas.get(i).name;
                        datas.get(i).isSelected = true;
                    }else{
                        datas.get(i).isSelected = false;
                    }
                }
                tv_calculus_year.setText(topic);
                // The year text shown in the row is sent unchanged as yearid.
                yearid = datas.get(position).name;
                listClear();
                topicsUrl(subjectid,yearid,sel);
                System.out.println("科目id------> "+subjectid+"年份id---------->"+yearid);
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(convertView,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT,true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("选择的是："+topic);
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

    /**
     * 展示选择筛选列表
     */
    private void showSelPopupWindow(View v){
        if(datas!=null)
            datas.clear();
        // The type popup always lists the three labels held in selList.
        for(int i=0;i<selList.size();i++){
            Bean topicBean = new Bean();
            topicBean.name = selList.get(i);
            topicBean.isSelected = false;
            datas.add(topicBean);
        }

        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_topic,null);
        lv_popup_topic = (ListView) convertView.findViewById(R.id.lv_popup_topic);
        System.out.println("获取的数据"+datas.toString());
        topicAdapter = new TopicAdapter(getActivity(),datas);
        lv_popup_topic.setAdapter(topicAdapter);
        lv_popup_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for(int i=0;i<datas.size();i++){
                    if(i==position){
                        topic = datas.get(i).name;
                        datas.get(i).isSelected = true;
                    }else{
                        datas.get(i).isSelected = false;
                    }
                }
                tv_calculus_choose.setText(topic);
                // Codes are matched on the label text: 单项选择 gives "1", 多项选择 "2" and 混合选择 "3". A
                // label matching none of these leaves sel at its previous value.
                if("单项选择".equals(datas.get(position).name))
                    sel = "1";
                else if("多项选择".equals(datas.get(position).name))
                    sel = "2";
                else if("混合选择".equals(datas.get(position).name))
                    sel = "3";
                listClear();
                // The other two filters picked earlier are still held in their fields and are sent
                // along with the new type code.
                topicsUrl(subjectid,yearid,sel);
                System.out.println("科目id------> "+subjectid+"年份id---------->"+yearid);
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(convertView,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT,true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("选择的是："+topic);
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
        // Each case turns the tapped header blue with the "set" icon and resets the other two
        // before opening that header's popup.
        switch (v.getId()){
            case R.id.rl_course_select:
                tv_calculus_ambit.setTextColor(ContextCompat.getColor(getContext(),R.color.blue_main));
                iv_calculus_ambit.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.global_ico_screening_set));
                tv_calculus_choose.setTextColor(ContextCompat.getColor(getContext(),R.color.tv_bg));
                iv_calculus_type.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.global_ico_screening_nor));
                tv_calculus_year.setTextColor(ContextCompat.getColor(getContext(),R.color.tv_bg));
                iv_calculus_year.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.global_ico_screening_nor));
                showPopupWindow(v);
                break;
            case R.id.rl_type_select:
                tv_calculus_choose.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_main));
                iv_calculus_type.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_set));
                tv_calculus_ambit.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_ambit.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));
                tv_calculus_year.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_bg));
                iv_calculus_year.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.global_ico_screening_nor));
                showSelPopupWindow(v);
                break;
            case R.id.rl_year_select:
                tv_calculus_year.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_main));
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
