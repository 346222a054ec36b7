/*
 * Shows a filterable list of live courses. On creation it requests all course categories and turns
 * them into the top tab bar. It then selects the first category, loads that category's live
 * courses and loads the subject grid used as a second filter. Picking a tab or a subject updates
 * categoryId or subjectId and reloads the list. The subject panel is shown and hidden through a
 * "0"/"1" tag kept on rlSubject. Tapping a course opens its detail screen with request code 1 if
 * the user is logged in, and a pay-success result switches the host activity's footer tab.
 */
package com.cydeza.livecourse.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.cydeza.IndexActivity;
import com.cydeza.adapter.SubjectAdapter;
import com.cydeza.bean.CourseCategoryBean;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.bean.SubjectBean;
import com.cydeza.livecourse.activity.LiveCourseDetailActivity;
import com.cydeza.livecourse.adapter.LiveCourseAdapter;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.LoginUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.PayUtil;
import com.cydeza.util.UIUtil;
import com.cydeza.widget.MyTabBarView.IMyTabBarView;
import com.cydeza.widget.MyTabBarView.MyTabBarView;
import com.subzero.huajudicial.R;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LiveCourseFragment extends Fragment implements View.OnClickListener,INetError,IMyTabBarView{
	
	private View view;
	
	private LinearLayout llBack;
	private TextView tvTitle;
	private TextView tvRight;
	private MyTabBarView myTabBarView;
	
	private ListView lvLiveCourse;
	private GridView gvSubject;
	private RelativeLayout rlSubject;
	//直播课数据
	private LiveCourseBean liveCourseBean;
	//图片加载器
	private ImageManager imageManager;
	//学科
	private int subjectId = 0;
	//专业分类
	private int categoryId = 0;
	//学科列表
	private SubjectBean subjectBean;
	//课程分类列表
	private CourseCategoryBean courseCategoryBean;
	//学科Adapter
	private SubjectAdapter subjectAdapter;
	//直播课Adapter
	private LiveCourseAdapter liveCourseAdapter;
	//是否第一次初始化
	private boolean isInit;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view is built here, before initData's asynchronous request returns, so initView and
		// setEvent must run first for the callbacks to find their widgets.
		view = (View)LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_course, null);
		initView();
		setEvent();
		initData();
		// initData only starts a request, so this flag is already true when the first course list
		// arrives. That first empty result is therefore not announced, and every later empty
		// result is.
		isInit = true;
		return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.blue_main));
		}
	}

	private void initView(){
		llBack = (LinearLayout)view.findViewById(R.id.llBack);
		tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		tvRight = (TextView)view.findViewById(R.id.tvRight);
		myTabBarView = (MyTabBarView)view.findViewById(R.id.myTabBar);
		
		lvLiveCourse = (ListView)view.findViewById(R.id.lvLiveCourse);
		// The header makes each list position one greater than its index in liveCourseBean.data,
		// so the first course sits at position 1.
		lvLiveCourse.addHeaderView(new ViewStub(getContext()));
		lvLiveCourse.setVerticalScrollBarEnabled(false);
		// The list stays hidden until initLiveCourse receives its first successful response.
		lvLiveCourse.setVisibility(View.GONE);
		gvSubject = (GridView)view.findViewById(R.id.gvSubject);
		//取消GridView默认焦点
		gvSubject.setSelector(new ColorDrawable(android.graphics.Color.WHITE));
		imageManager = x.image();
		rlSubject = (RelativeLayout)view.findViewById(R.id.rlSubject);
		// The tag records panel state: "0" means hidden and "1" means shown. onClick and the
		// subject click listener keep it in step with the panel's visibility.
		rlSubject.setTag("0");
		llBack.setVisibility(View.INVISIBLE);
		tvTitle.setText("直播课");
		tvRight.setText("筛选");
	}
	
	private void setEvent(){
		gvSubject.setOnItemClickListener(iclSubject);
		lvLiveCourse.setOnItemClickListener(iclLiveCourse);
		tvRight.setOnClickListener(this);
		rlSubject.setOnClickListener(this);
	}
	
	@Override
	public void initData(){
		RequestParams requestParams = new RequestParams("http://api.service.example/api/3.8/app?url=courseCategory&apiKey=YOUR_API_KEY&action=getAll");
        x.http().post(requestParams,new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
            	// A null result only shows a toast. A non-null result with empty data does
            	// nothing, so the tabs, list and subjects stay unloaded.
            	courseCategoryBean = ParseData.parseData(result,CourseCategoryBean.class);
            	if(courseCategoryBean == null){
            		Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
            	}else if(courseCategoryBean.data != null && courseCategoryBean.data.size()>0){
            		String[] tabBarTitle = new String[courseCategoryBean.data.size()];
            		for(int i=0;i<courseCategoryBean.data.size();i++){
            			tabBarTitle[i] = courseCategoryBean.data.get(i).category_name;
            		}
            		
            		// Titles keep the order of courseCategoryBean.data, so a tab position from
            		// tabBarClick indexes that list directly.
            		myTabBarView.init(LiveCourseFragment.this,tabBarTitle,18);
            		
            		// The first category is the default filter, and it must be set before
            		// initLiveCourse reads categoryId.
            		categoryId = courseCategoryBean.data.get(0).category_id;
            		initLiveCourse();
            		// Subjects are requested only after categories load, so the subject grid is
            		// empty if the category request fails.
            		initSubject();
            	}
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            	RelativeLayout rlCon = (RelativeLayout)view.findViewById(R.id.rlCon);
            	HttpUtil.showNetError(getContext(), LiveCourseFragment.this,rlCon);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
	}
	
	/**
	 * 初始化直播课列表
	 */
	private void initLiveCourse() {
		// The loading dialog is closed in onFinished or onCancelled.
		DialogUtil.show(getContext());
		RequestParams requestParams = new RequestParams("http://api.service.example/api/3.8/app?url=livecourse&apiKey=YOUR_API_KEY&action=search");
		//返回结果的最大个数
		requestParams.addQueryStringParameter("pageSize", String.valueOf(100));
		//查询的页
		requestParams.addQueryStringParameter("currentPage", String.valueOf(1));
		//课程分类
		requestParams.addQueryStringParameter("categoryId", String.valueOf(categoryId));
		//科目
		if(subjectId != 0){
			requestParams.addQueryStringParameter("subjectId", String.valueOf(subjectId));
		}
        x.http().post(requestParams,new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
               	LiveCourseBean bean = ParseData.parseData(result, LiveCourseBean.class);
            	// Only a parsed response with code 200 replaces the list. Otherwise the server's
            	// msg is shown, or a fallback text if parsing gave null.
            	if(bean != null && bean.code == 200){
            		liveCourseBean = bean;
            		if(liveCourseBean.data.size() == 0){
            			//不是首次初始化则提示暂无数据
            			if(!isInit){
            				UIUtil.showToast("暂无数据");
            			}
            		}
            		isInit = false;
            		// Each successful response builds a new adapter, which replaces the previous
            		// list rather than appending to it.
            		liveCourseAdapter = new LiveCourseAdapter(getContext(),liveCourseBean.data,imageManager);
               	 	lvLiveCourse.setAdapter(liveCourseAdapter);
               	 	lvLiveCourse.setVisibility(View.VISIBLE);
            	}else{
            		UIUtil.showToast(bean == null ? "没有数据" : bean.msg);
            	}
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            	RelativeLayout rlCon = (RelativeLayout)view.findViewById(R.id.rlCon);
            	HttpUtil.showNetError(getContext(), LiveCourseFragment.this,rlCon);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            	DialogUtil.hide();
            }

            @Override
            public void onFinished() {
            	DialogUtil.hide();
            }
        });
	}
	
	/**
	 * 根据List初始化科目筛选
	 */
	private void initSubject() {
        RequestParams requestParams = new RequestParams("http://api.service.example/api/3.8/app?url=subject&apiKey=YOUR_API_KEY&action=getAll");
        x.http().post(requestParams,new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
            	subjectBean = ParseData.parseData(result, SubjectBean.class);
            	if(subjectBean != null && subjectBean.code == 200){
            		// An extra entry with subjectid 0 is inserted at index 0. Choosing it clears
            		// the subject filter, and grid positions still match indexes in
            		// subjectBean.data.
            		SubjectBean.Subject subject = new SubjectBean.Subject();
            		subject.subject = "全部";
            		subject.subjectid = 0;
            		subjectBean.data.add(0,subject);
            		subjectAdapter = new SubjectAdapter(getContext(),subjectBean.data);
            		gvSubject.setAdapter(subjectAdapter);
            	}else{
            		UIUtil.showToast(subjectBean == null ? "没有数据" : subjectBean.msg);
            	}
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            	RelativeLayout rlCon = (RelativeLayout)view.findViewById(R.id.rlCon);
            	HttpUtil.showNetError(getContext(), LiveCourseFragment.this,rlCon);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
	}

	@Override
	public void onClick(View v) {
		// The background of the subject panel and the filter text both toggle the panel the same
		// way, so tapping outside the grid closes it.
		switch(v.getId()){
		case R.id.rlSubject:
			//点击空白处时让筛选条消失
			if(rlSubject.getTag() == "0"){
				rlSubject.setVisibility(View.VISIBLE);
				rlSubject.setTag("1");
			}else{
				rlSubject.setVisibility(View.GONE);
				rlSubject.setTag("0");
			}
			break;
		case R.id.tvRight:
			if(rlSubject.getTag() == "0"){
				rlSubject.setVisibility(View.VISIBLE);
				rlSubject.setTag("1");
			}else{
				rlSubject.setVisibility(View.GONE);
				rlSubject.setTag("0");
			}
			break;
		}
	}
	
	//科目筛选点击监听器
	private AdapterView.OnItemClickListener iclSubject = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			rlSubject.setVisibility(View.GONE);
			// The grid has no header, so position is a direct index. Position 0 is the inserted
			// entry whose subjectid is 0.
			subjectId = subjectBean.data.get(position).subjectid;
			//点击条目后刷新直播课列表
			initLiveCourse();
			//更改科目的选择状态
			subjectAdapter.setSelectItem(position);
			subjectAdapter.notifyDataSetChanged();
			// The tag is reset here because the panel was hidden directly above, bypassing
			// onClick's toggle.
			rlSubject.setTag("0");
		}
		
	};
	
	private AdapterView.OnItemClickListener iclLiveCourse = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Users who are not logged in are sent to login with code 0, and no course is opened.
			if(LoginUtil.checkIsLogin()){
				Intent intent = new Intent(getContext(), LiveCourseDetailActivity.class);
				//列表带有一个头部视图，位置需减一
				intent.putExtra("liveCourse", liveCourseBean.data.get(position - 1));
				startActivityForResult(intent,1);
			}else{
				LoginUtil.jumpToLogin(getActivity(),0);
			}
		}
		
	};
	/**
	 * 支付回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 matches the request code used when a course detail is opened.
		if(requestCode == 1){
			if(resultCode == PayUtil.ACTIVITY_RESULT_CODE_PAY_SUCCESS_LIVE){
				((IndexActivity)getActivity()).switchFootTab(4);
			}
		}
	}
	
	//顶部专业选择回调函数
	@Override
	public void tabBarClick(int position) {
		// Switching category keeps the current subjectId, so the subject filter carries over to
		// the new category's list.
		categoryId = courseCategoryBean.data.get(position).category_id;
		initLiveCourse();
	}
}
