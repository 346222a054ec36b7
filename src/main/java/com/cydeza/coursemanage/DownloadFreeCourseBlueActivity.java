/*
 * Fetches the free-course stage list from the course API and shows it, falling back to a cached
 * copy when the request fails. The network callback fills list, stores it in ACache under "step"
 * and posts UPDATE_VIEW. The handler then builds a fresh adapter over list and attaches it to the
 * ListView. Tapping a stage opens the subject screen with that stage's name and id, read from the
 * same list the adapter shows.
 */
package com.cydeza.coursemanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.DownloadFreeCourseAdapter;
import com.cydeza.bean.CourseBean;
import com.cydeza.bean.StageBean;
import com.cydeza.util.ACache;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 已下载-免费课列表
 */
public class DownloadFreeCourseBlueActivity extends BaseBlueActivity implements OnClickListener{

	private LinearLayout llBack;		//返回按钮
	private TextView tvTitle;			//标题 - 免费课程
	private TextView tvRight;			//右上角 - 按钮
	private ListView lvFreeCourse;		//免费课程列表
	
	private DownloadFreeCourseAdapter adapter;	//免费课程列表适配器
	private ACache aCache;
	
	private ArrayList<StageBean> list;
	
	private final int UPDATE_VIEW = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == UPDATE_VIEW){
				// A new adapter is built each time over the current list reference, which onError
				// may have replaced with the cached object.
				adapter = new DownloadFreeCourseAdapter(DownloadFreeCourseBlueActivity.this, list);
				lvFreeCourse.setAdapter(adapter);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_free_course);
		
		initView();
		setEvent();
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initView(){
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("已下载 - 免费课程");
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.INVISIBLE);
		
		list = new ArrayList<StageBean>();
		aCache = ACache.get();
		lvFreeCourse = (ListView) findViewById(R.id.lvFreeCourse);
	}
	
	/**
	 * 设置监听
	 */
	private void setEvent(){
		llBack.setOnClickListener(this);
		lvFreeCourse.setOnItemClickListener(iclFreeCourse);
	}
	
	/**
	 * 初始化数据-免费课列表
	 */
	private void initData(){
		RequestParams param = new RequestParams("http://api.school.example/api/3.0/app?url=course");
		x.http().post(param, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// 网络失败时读取缓存
				Object object = aCache.getAsObject("step");
				// With no cached copy nothing is shown and the list stays empty; otherwise the
				// cached list replaces list before the redraw.
				if(object != null){
					list = (ArrayList<StageBean>) object;
					handler.sendEmptyMessage(UPDATE_VIEW);
				}
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String arg0) {
				CourseBean courseBean = ParseData.parseData(arg0, CourseBean.class);
				if(courseBean==null){
					Toast.makeText(DownloadFreeCourseBlueActivity.this, "没有数据", Toast.LENGTH_LONG).show();
				}
				else{
					// Stages are appended to list, which starts empty from initView, and only a
					// non-empty result is cached and displayed. A null parse shows a toast, and an
					// empty stage list leaves the screen unchanged.
					if(courseBean.getListstage() != null && courseBean.getListstage().size() > 0){
						for(int i = 0; i < courseBean.getListstage().size(); i++){
							list.add(courseBean.getListstage().get(i));
						}
						aCache.put("step", list);
						handler.sendEmptyMessage(UPDATE_VIEW);
					}
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:		//返回箭头
				finish();
				break;
	
			default:
				break;
		}
	}
	
	private OnItemClickListener iclFreeCourse = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes list directly, matching the adapter's rows because both use the
			// same list.
			String name = list.get(position).getStage();
			Intent intent = new Intent(DownloadFreeCourseBlueActivity.this,DownloadFreeSubjectBlueActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("stepId", list.get(position).getStageid());
			startActivity(intent);
		}
	};
	
}
