/*
 * Builds the live-course screen: a course list, a subject filter grid that can be shown or hidden,
 * and a "my courses" entry. onCreateView binds the widgets, attaches listeners, then starts two
 * requests. One loads the courses, either all of them or one subject's, and the other loads the
 * subjects for the grid. The field subjectId links them: tapping a subject sets it and reloads the
 * courses. Each time the fragment resumes, it checks the cached token; when the login has expired
 * it clears the token and calls LiveLoginFragment.change to return to the login screen.
 */
package com.cydeza.fragment;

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
import com.cydeza.bean.CommonBean;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.bean.SubjectBean;
import com.cydeza.livecourse.activity.LiveCourseDetailActivity;
import com.cydeza.livecourse.activity.MyLiveCourseActivity;
import com.cydeza.livecourse.adapter.LiveCourseAdapter;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LiveCourseListFragment extends Fragment implements View.OnClickListener,View.OnTouchListener{
	private View view;
	/**
	 * 0 means no filter: initLiveCourse then calls getAll and sends no subjectId. The "全部" entry
	 * that initSubject puts at the top of the grid also carries 0, so picking it clears the
	 * filter.
	 */
	private int subjectId = 0;
	private ImageManager imageManager;
	private LinearLayout llBack;
	private TextView tvTitle;
	private TextView tvRight;
	private ListView lvLiveCourse;
	private RelativeLayout rlSubject;
	private RelativeLayout rlMyCourse;
	private GridView gvSubject;
	private LiveCourseBean liveCourseBean;
	private LiveCourseAdapter liveCourseAdapter;
	private SubjectBean subjectBean;
	private SubjectAdapter subjectAdapter;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_course_list, null);
		// Only shows a notice; both requests below are still sent.
		if(!NetWorkUtil.isNetworkAvailable(getActivity())){
			UIUtil.showNoNet();
		}
		// initView must run first because setEvent and the request callbacks use the widget fields
		// it fills.
		initView();
		setEvent();
		initLiveCourse();
		initSubject();
		return view;
	}
	
	private void initView(){
		llBack = (LinearLayout) view.findViewById(R.id.llBack);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvRight = (TextView) view.findViewById(R.id.tvRight);
		lvLiveCourse = (ListView) view.findViewById(R.id.lvLiveCourse);
		// This header takes list position 0, so each course sits one position lower than its index
		// in liveCourseBean.data, and iclLiveCourse subtracts 1.
		lvLiveCourse.addHeaderView(new ViewStub(getContext()));//添加间隔头部
		lvLiveCourse.setVerticalScrollBarEnabled(false);//隐藏滚动条
		// The list stays hidden until a successful response gives it an adapter.
		lvLiveCourse.setVisibility(View.GONE);
		rlMyCourse = (RelativeLayout) view.findViewById(R.id.rlMyCourse);
		gvSubject = (GridView) view.findViewById(R.id.gvSubject);
		gvSubject.setSelector(new ColorDrawable(Color.WHITE));
		imageManager = x.image();
		rlSubject = (RelativeLayout) view.findViewById(R.id.rlSubject);
		// The tag tracks the filter panel: "0" means hidden and "1" means shown; onClick and
		// iclSubject keep it in step with the visibility.
		rlSubject.setTag("0");
		llBack.setVisibility(View.GONE);
		tvTitle.setText("直播课");
		tvRight.setText("筛选");
	}
	
	private void setEvent(){
		gvSubject.setOnItemClickListener(iclSubject);
		lvLiveCourse.setOnItemClickListener(iclLiveCourse);
		tvRight.setOnClickListener(this);
		rlSubject.setOnClickListener(this);
		rlMyCourse.setOnTouchListener(this);
	}
	
	private void initLiveCourse(){
		DialogUtil.show(getContext());
		String url;
		// The endpoint depends on the filter; the same check below decides whether the subjectId
		// parameter is added.
		if (subjectId==0) {
			url = "http://api.lessons.example/api/2.0/app?url=livecourse&apiKey=YOUR_API_KEY&action=getAll";
		} else {
			url = "http://api.lessons.example/api/2.0/app?url=livecourse&apiKey=YOUR_API_KEY&action=getBySubjectId";
		}
		RequestParams params = new RequestParams(url);
		// Requests one page of up to 100 courses; no later page is ever requested.
		params.addQueryStringParameter("pageSize", "100");
		params.addQueryStringParameter("currentPage", "1");
		if (subjectId!=0) {
			params.addQueryStringParameter("subjectId", String.valueOf(subjectId));
		}
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				// Every callback hides the loading dialog, so it closes whatever the outcome.
				DialogUtil.hide();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DialogUtil.hide();
				UIUtil.showToast(ex.toString());
			}

			@Override
			public void onFinished() {
				DialogUtil.hide();
			}

			@Override
			public void onSuccess(String result) {
				DialogUtil.hide();
				LiveCourseBean bean = ParseData.parseData(result, LiveCourseBean.class);
				// An unparseable response is ignored, and whatever list is already shown stays as
				// it is.
				if (bean == null) {
					return;
				}
				// On code 200 a new adapter replaces the old one, so changing the filter swaps the
				// whole list; for any other code the server's msg is shown.
				if (bean.code==200) {
					liveCourseBean = bean;
					liveCourseAdapter = new LiveCourseAdapter(getContext(),liveCourseBean.data,imageManager);
					lvLiveCourse.setAdapter(liveCourseAdapter);
					lvLiveCourse.setVisibility(View.VISIBLE);
				} else {
					UIUtil.showToast(bean.msg);
				}
			}
			
		});
	}

	@Override
	public void onResume() {
		// Checks on every resume that the cached token is still valid; network errors and
		// cancellations are ignored.
		RequestParams params = new RequestParams("https://api.lessons.example/api/2.0/app?url=account&apiKey=YOUR_API_KEY&action=checkTokenIsExist");
		final ACache aCache = ACache.get();
		params.addQueryStringParameter("token", aCache.getAsString("token"));
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onSuccess(String result) {
				CommonBean commonBean = ParseData.parseData(result, CommonBean.class);
				// A code of 307 or 202 counts as an expired login. Setting the token to "" makes
				// LiveLoginFragment.change see an empty token and swap in the login fragment.
				if (commonBean.code==307||commonBean.code==202) {
					UIUtil.showToast("登录失效，请重新登录");
					aCache.put("token", "");
					LiveLoginFragment.change();
				}
			}
		});
		super.onResume();
	}

	private void initSubject(){
		// The subject list is loaded once for each view creation.
		RequestParams params = new RequestParams("http://api.lessons.example/api/2.0/app?url=subject&apiKey=YOUR_API_KEY&action=getAll");
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				UIUtil.showConnectTimeout();
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onSuccess(String result) {
				subjectBean = ParseData.parseData(result, SubjectBean.class);
				if (subjectBean == null) {
					return;
				}
				if (subjectBean.code==200) {
					// The "全部" entry is added at index 0 of the list the adapter is built on, so
					// grid positions match subjectBean.data indexes directly: position 0 gives id
					// 0, which means all courses.
					SubjectBean.Subject subject = new SubjectBean.Subject();
					subject.subject = "全部";
					subject.subjectid = 0;
					subjectBean.data.add(0, subject);
					subjectAdapter = new SubjectAdapter(getContext(), subjectBean.data);
					gvSubject.setAdapter(subjectAdapter);
				} else {
					UIUtil.showToast(subjectBean.msg);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the filter label and tapping the panel's own background do the same thing: each
		// flips the panel's visibility and tag together.
		switch (v.getId()) {
		case R.id.tvRight:
			if(rlSubject.getTag()=="0"){
				rlSubject.setVisibility(View.VISIBLE);
				rlSubject.setTag("1");
			} else {
				rlSubject.setVisibility(View.GONE);
				rlSubject.setTag("0");
			}
			break;
		case R.id.rlSubject:
			if(rlSubject.getTag()=="0"){
				rlSubject.setVisibility(View.VISIBLE);
				rlSubject.setTag("1");
			} else {
				rlSubject.setVisibility(View.GONE);
				rlSubject.setTag("0");
			}
			break;

		default:
			break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The pressed look is drawn by hand. ACTION_DOWN sets the pressed colour. ACTION_UP
		// restores white and opens MyLiveCourseActivity. ACTION_CANCEL only restores white, so a
		// gesture that slides off the view opens nothing.
		switch (v.getId()) {
		case R.id.rlMyCourse:
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
				rlMyCourse.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.subzero_rl_pressed_bg));
			} else if (event.getAction()==MotionEvent.ACTION_UP) {
				rlMyCourse.setBackgroundColor(Color.WHITE);
				Intent intent = new Intent(getContext(), MyLiveCourseActivity.class);
				startActivity(intent);
			} else if (event.getAction()==MotionEvent.ACTION_CANCEL) {
				rlMyCourse.setBackgroundColor(Color.WHITE);
			}
			break;

		default:
			break;
		}
		// Returning true consumes the DOWN event, which is what lets this listener receive the UP
		// event that opens the screen.
		return true;
	}
	
	private AdapterView.OnItemClickListener iclSubject = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Hides the panel and sets the tag back to "0" so the next filter tap shows the panel
			// again. The id is read from the same list the grid shows, for example position 0
			// gives 0 and so getAll.
			rlSubject.setVisibility(View.GONE);
			subjectId = subjectBean.data.get(position).subjectid;
			initLiveCourse();
			subjectAdapter.setSelectItem(position);
			subjectAdapter.notifyDataSetChanged();
			rlSubject.setTag("0");
		}
	};

	private AdapterView.OnItemClickListener iclLiveCourse = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getContext(), LiveCourseDetailActivity.class);
			// The 1 accounts for the header view: tapping position 1 opens data index 0.
			intent.putExtra("liveCourse", liveCourseBean.data.get(position-1));
			startActivity(intent);
		}
	};
}
