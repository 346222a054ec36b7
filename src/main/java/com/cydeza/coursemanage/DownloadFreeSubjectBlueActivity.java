/*
 * Shows the subjects of one stage, given by the intent's name and stepId, by requesting that
 * stage's subject list and falling back to a per-stage cache on failure. A progress dialog is
 * shown before the request and hidden in both the success and error callbacks. Results go into
 * list and are cached under "subject" plus the stage id, and UPDATE_VIEW makes the handler rebuild
 * the adapter. Tapping a subject opens the courseware screen, passing stage and subject names by
 * intent and the subject id through that activity's static field.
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

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.BankDownloadAdapter;
import com.cydeza.bean.CourseListing;
import com.cydeza.bean.FreeCourseListing;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 已下载-科目列表
 */
public class DownloadFreeSubjectBlueActivity extends BaseBlueActivity implements OnClickListener{

	private LinearLayout llBack;		//返回按钮
	private TextView tvTitle;			//标题
	private TextView tvRight;			//右上角 - 按钮
	private ListView lvFreeCourse;		//科目列表
	
	private BankDownloadAdapter adapter;
	private ACache aCache;
	private ArrayList<CourseListing> list;
	private String stepName,stepId;
	
	private final int UPDATE_VIEW = 0;

	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == UPDATE_VIEW){
				updateView();
				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_mark);
		
		Intent intent = getIntent();
		// The caller passes the stage name as "name" and the id as "stepId"; they feed the title,
		// the request URL and the cache key.
		stepName = intent.getStringExtra("name");
		stepId = intent.getStringExtra("stepId");
		initView();
		setEvent();
		initData();
	}

	/**
	 * 初始化组件
	 */
	@SuppressLint("InflateParams") 
	private void initView(){
		lvFreeCourse = (ListView) findViewById(R.id.lvFreeCourse);
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("已下载 - "+stepName);
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.INVISIBLE);
		
		
		list = new ArrayList<CourseListing>();
		aCache = ACache.get();
		setEvent();
	}
	
	/**
	 * 设置监听
	 */
	private void setEvent(){
		llBack.setOnClickListener(this);
		lvFreeCourse.setOnItemClickListener(iclFreeCourse);
	}
	
	/**
	 * 初始化数据-科目列表
	 */
	private void initData(){
		DialogUtil.show(this);
		// The stage id becomes the stageid query parameter, e.g. stepId 5 ends the URL with
		// &stageid=5.
		String url = "http://api.school.example/api/3.0/app?url=subjectlist"+"&stageid="+stepId;
		RequestParams param = new RequestParams(url);
		
		x.http().post(param, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// 网络失败时读取缓存
				Object object = aCache.getAsObject("subject" + stepId);
				if(object == null){
					NetWorkUtil.showNetworkState(DownloadFreeSubjectBlueActivity.this);
				}else{
					list = (ArrayList<CourseListing>) object;
					handler.sendEmptyMessage(UPDATE_VIEW);
				}
				DialogUtil.hide();
			}

			@Override
			public void onFinished() {
				
			}

			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(String result) {
				FreeCourseListing freeCourse = ParseData.parseData(result, FreeCourseListing.class);
				// Only a non-empty data list is appended, cached and displayed; a null or empty
				// result just hides the dialog.
				if(freeCourse != null && freeCourse.getData() != null && freeCourse.getData().size() > 0){
					for(int i = 0; i < freeCourse.getData().size(); i++){
						list.add(freeCourse.getData().get(i));
					}
					aCache.put("subject" + stepId, list);
					handler.sendEmptyMessage(UPDATE_VIEW);
				}
				DialogUtil.hide();
			}
		});
	}
	
	/**
	 * Replaces the adapter with a new one over the current list, which onError may have swapped
	 * for the cached object.
	 */
	private void updateView(){
		adapter = new BankDownloadAdapter(this, list);
		lvFreeCourse.setAdapter(adapter);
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
			String subjectName = list.get(position).getSubject();
			String subjectId = list.get(position).getFreecoursesSubjectId();
			Intent intent = new Intent(DownloadFreeSubjectBlueActivity.this,DownloadFreeCWBlueActivity.class);
			intent.putExtra("stepName", stepName);
			intent.putExtra("subjectName", subjectName);
			intent.putExtra("stepId", stepId);
			// The static subjectId must be assigned before startActivity, because the courseware
			// screen reads it in initData during onCreate rather than from the intent.
			DownloadFreeCWBlueActivity.subjectId = subjectId;
			startActivity(intent);
		}
	};
	
}
