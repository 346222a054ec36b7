/*
 * Shows the course stages fetched from the server for free-course downloads and opens the subject
 * screen for a tapped stage. initData posts to the course endpoint. On success the stages are
 * appended to list, cached under "step" and drawn via the handler. On a network error the cached
 * list is drawn instead, so the screen still fills offline after one successful load. A row tap
 * passes that stage's name and id onward.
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
import android.widget.Toast;

import com.cydeza.activity.BaseActivity;
import com.cydeza.adapter.DownloadFreeCourseAdapter;
import com.cydeza.bean.CourseBean;
import com.cydeza.bean.StageBean;
import com.cydeza.util.ACache;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
 *类名称：DownloadFreeCourseActivity 
 *类描述：免费课程下载
 *
 */
public class DownloadFreeCourseActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llBack;
	private TextView tvTitle,tvRight;
	private ArrayList<StageBean> list;
	private ListView lvFreeCourse;
	private DownloadFreeCourseAdapter adapter;
	private ACache aCache;
	/**
	 * Message code that tells the handler to rebuild the list adapter.
	 */
	private final int UPDATE_VIEW=0x0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_free_course);
		initView();
		setEvent();
		// Runs last because its callbacks use the list and cache that initView creates.
		initData();
	}
	private void initView() {
		llBack=(LinearLayout) findViewById(R.id.llBack);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("已下载"+" - "+"免费课程");
		tvRight=(TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.GONE);
		list=new ArrayList<StageBean>();
		aCache=ACache.get();
		lvFreeCourse=(ListView) findViewById(R.id.lvFreeCourse);
	}
	private void setEvent() {
		llBack.setOnClickListener(this);
		lvFreeCourse.setOnItemClickListener(iclFreeCourse);
	}
	private void initData(){
		RequestParams params=new RequestParams("http://api.lawedu.example/api/2.0/app?url=course");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				CourseBean bean = ParseData.parseData(result, CourseBean.class);
				if (bean != null) {
					// A missing or empty stage list shows nothing and no toast. Only a null bean
					// gives the "no data" toast.
					if (bean.getListstage() != null && bean.getListstage().size() > 0) {
						for (int i = 0; i < bean.getListstage().size(); i++) {
							list.add(bean.getListstage().get(i));
						}
						// Stores the whole list so onError can restore it later.
						aCache.put("step", list);
						handler.sendEmptyMessage(UPDATE_VIEW);
					}
				} else {
					Toast.makeText(DownloadFreeCourseActivity.this, "没有数据", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Object object = aCache.getAsObject("step");
				if (object != null) {
					// Replaces the list reference, so later row taps index the cached stages.
					list = (ArrayList<StageBean>) object;
					handler.sendEmptyMessage(UPDATE_VIEW);
				}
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
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener iclFreeCourse=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			String name =list.get(position).getStage();
    		Intent intent=new Intent(DownloadFreeCourseActivity.this, DownloadFreeSubjectActivity.class);
    		intent.putExtra("name", name);
    		// The next screen receives the stage name as "name" and its id as "stepId".
    		intent.putExtra("stepId",list.get(position).getStageid());
 			startActivity(intent);
		}
	};
	
	/**
	 * Each UPDATE_VIEW builds a fresh adapter over the current list.
	 */
	@SuppressLint("HandlerLeak")
	Handler	handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VIEW:
				adapter=new DownloadFreeCourseAdapter(DownloadFreeCourseActivity.this, list);
				lvFreeCourse.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};
}
