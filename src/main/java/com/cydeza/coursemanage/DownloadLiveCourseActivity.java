/*
 * Lists the user's live courses that have downloads and opens the courseware list of a chosen
 * course. initData POSTs for one page of up to 100 courses using the cached user token. On a 200
 * response it caches the data under "DOWNLOAD_LIVE_COURSE_LIST" and uses it as list. On a network
 * error it falls back to that cached list, or shows a network-state prompt. The handler's
 * UPDATE_VIEW message builds the adapter and reveals the list. A tap hands the course to
 * DownloadLiveCWActivity through its static liveCourse field.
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
import com.cydeza.adapter.DownloadLiveCourseAdapter;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 直播课程
 */

@SuppressLint("HandlerLeak") 
public class DownloadLiveCourseActivity extends BaseActivity implements View.OnClickListener {
	private ACache aCache; 		// 缓存
	private LinearLayout llBack; 	// 左上角返回按钮
	private TextView tvTitle; 		// 中间标题
	private TextView tvRight; 		// 右上角按钮
	private ListView lvLiveCourse; 	// 直播课程列表
	private ArrayList<LiveCourseBean.LiveCourse> list; // 直播课程列表
	private DownloadLiveCourseAdapter downloadLiveCourseAdapter; 		// 课程列表的适配器
	/**
	 * Sent to handler whenever list has been set, from the network result or the cache.
	 */
	private final int UPDATE_VIEW = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_live_course);
		initView();
		setEvent();
		initData();
	}

	private void initView() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("已下载 - 直播课程");
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.GONE);
		lvLiveCourse = (ListView) findViewById(R.id.lvLiveCourse);
		aCache = ACache.get();
	}

	private void setEvent() {
		llBack.setOnClickListener(this);
		lvLiveCourse.setOnItemClickListener(iclLiveCourse);
	}

	private void initData() {
		DialogUtil.show(this);
		RequestParams params = new RequestParams("http://api.courseapp.example/api/2.0/cydeza?url=livecourse&apiKey=YOUR_API_KEY&action=getByToken");
		// The token is read from the cache key "token"; the course list is fetched for that user.
		params.addQueryStringParameter("token", aCache.getAsString("token"));
		// With pageSize 100 and currentPage 1, only the first 100 courses are fetched and no later
		// page is requested.
		params.addQueryStringParameter("pageSize", "100");
		params.addQueryStringParameter("currentPage", "1");
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				// The dialog is hidden before parsing, unlike the error path, which hides it last.
				DialogUtil.hide();
				LiveCourseBean liveCourseBean = ParseData
						.parseData(result, LiveCourseBean.class);
				// Any code other than 200 leaves list and the cache untouched and sends no
				// UPDATE_VIEW.
				if (liveCourseBean.code == 200) {
					aCache.put("DOWNLOAD_LIVE_COURSE_LIST",
							liveCourseBean.data);
					list = liveCourseBean.data;
					handler.sendEmptyMessage(UPDATE_VIEW);
				}

				// Checked separately from the code, so an empty data list shows the toast even
				// after a 200 response updated the view.
				if (liveCourseBean.data == null
						|| liveCourseBean.data.size() == 0) {
					UIUtil.showToast("暂无数据");

				}

			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Reads the list saved by an earlier successful request, which lets the screen
				// work offline.
				Object obj = aCache.getAsObject("DOWNLOAD_LIVE_COURSE_LIST");
				if (obj == null) {
					NetWorkUtil.showNetworkState(DownloadLiveCourseActivity.this);
				} else {
					list = (ArrayList<LiveCourseBean.LiveCourse>) obj;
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

	private AdapterView.OnItemClickListener iclLiveCourse = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(DownloadLiveCourseActivity.this, DownloadLiveCWActivity.class);
			// Must be set before startActivity, because DownloadLiveCWActivity finishes itself
			// when this field is null.
			DownloadLiveCWActivity.liveCourse = list.get(position);
			startActivity(intent);
		}

	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VIEW:
				// Each message builds a new adapter over the current list, and the list view is
				// made visible only once data has arrived.
				downloadLiveCourseAdapter = new DownloadLiveCourseAdapter(DownloadLiveCourseActivity.this,
						list);
				lvLiveCourse.setAdapter(downloadLiveCourseAdapter);
				lvLiveCourse.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}

	};
}
