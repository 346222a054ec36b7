/*
 * Shows the subjects of one stage, whose name and id arrive as the intent extras "name" and
 * "stepId", and lets the user open one of them. initData POSTs to the subject-list endpoint. On
 * success it appends the parsed entries to list and caches them under "subject" plus the stage id.
 * On a network error it falls back to that cached list, or shows a network-state prompt if nothing
 * is cached. The list view is filled only through the UPDATE_VIEW message to handler, which
 * rebuilds the adapter. Tapping a row opens DownloadFreeCWActivity, passing stage data as extras
 * and the subject id through a static field.
 */
package com.cydeza.coursemanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeza.activity.BaseActivity;
import com.cydeza.adapter.BankDownloadAdapter;
import com.cydeza.bean.CourseListing;
import com.cydeza.bean.FreeCourseListing;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 免费课程分类
 */
@SuppressLint("HandlerLeak") 
public class DownloadFreeSubjectActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the per-stage subject list under the key "subject" + stepId; for stepId "3" the key is
	 * "subject3", written on success and read back on error.
	 */
	private ACache aCache;			// 缓存
	private LinearLayout llBack;	// 左上角返回按钮
	private TextView tvTitle;	// 中间标题
	private TextView tvRight; 	// 右上角按钮
	private ListView lvFreeCourse; // 科目类型列表
	private String stepName; 	// 阶段名称
	private String stepId; 	// 阶段ID
	private ArrayList<CourseListing> list; // 科目类型列表
	private BankDownloadAdapter adapter; // 科目类型列表的适配器
	
	/**
	 * Sent to handler once list holds data, from the success path or the cache fallback.
	 */
	private final int UPDATE_VIEW = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_mark);
		Intent intent = this.getIntent();
		stepName = intent.getStringExtra("name");
		// Read before initData runs, because the request URL and the cache key are both built from
		// it.
		stepId = intent.getStringExtra("stepId");
		initView();
		setEvent();
		initData();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		lvFreeCourse = (ListView) findViewById(R.id.lvFreeCourse);
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("已下载 - " + stepName);
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.GONE);
		// Created before initData so onSuccess can append into it; the error path may replace it
		// with the cached instance.
		list = new ArrayList<CourseListing>();
		aCache = ACache.get();
		setEvent();
	}

	private void setEvent() {
		llBack.setOnClickListener(this);
		lvFreeCourse.setOnItemClickListener(iclFreeCourse);		
	}

	private void initData() {
		// The progress dialog is hidden in onSuccess and onError, each after its own work.
		DialogUtil.show(this);
		String url = "http://api.courseapp.example/api/2.0/cydeza?url=subjectlist&stageid=" + stepId;
		RequestParams params = new RequestParams(url);
		
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				FreeCourseListing freeCourse = ParseData.parseData(result, FreeCourseListing.class);
				// An unparsable or empty response adds nothing, writes no cache and sends no
				// UPDATE_VIEW, so the list view keeps no adapter.
				if(freeCourse != null && freeCourse.getData() != null && freeCourse.getData().size() > 0){
					for(int i = 0; i < freeCourse.getData().size(); i++){
						list.add(freeCourse.getData().get(i));
					}	
					// The whole accumulated list is cached, ready for the offline fallback in
					// onError.
					aCache.put("subject" + stepId, list);
					handler.sendEmptyMessage(UPDATE_VIEW);
				}
				DialogUtil.hide();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Object obj = aCache.getAsObject("subject" + stepId);
				if(obj == null){
					NetWorkUtil.showNetworkState(DownloadFreeSubjectActivity.this);
				}else{
					// The cached object replaces the list reference, so item clicks index into
					// this same instance.
					list = (ArrayList<CourseListing>) obj;
					handler.sendEmptyMessage(UPDATE_VIEW);
				}
				DialogUtil.hide();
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
	 * A fresh adapter is built over the current list on each UPDATE_VIEW rather than notifying an
	 * existing one.
	 */
	private void updateView() {
		adapter = new BankDownloadAdapter(this, list);
		lvFreeCourse.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	private AdapterView.OnItemClickListener iclFreeCourse = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes list directly, which matches the row order the adapter was given.
			String subjectName = list.get(position).getSubject();
			String subjectId = list.get(position).getFreecoursesSubjectId();
			Intent intent = new Intent(DownloadFreeSubjectActivity.this, DownloadFreeCWActivity.class);
			intent.putExtra("stepName", stepName); 
			intent.putExtra("subjectName", subjectName);
			intent.putExtra("stepId", stepId);
			// The subject id goes through a static field rather than an extra, so it is assigned
			// before startActivity.
			DownloadFreeCWActivity.subjectId = subjectId;
			startActivity(intent);
		}
		
	};
	
	/**
	 * Created with the no-argument constructor during construction, so messages run updateView on
	 * the thread that built the activity.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VIEW:
				updateView();
				break;

			default:
				break;
			}
		}
		
	};
}
