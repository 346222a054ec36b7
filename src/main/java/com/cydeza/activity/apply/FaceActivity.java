/*
 * Fetches the course topics for the incoming sid, lists them in lv_item_topic through FaceAdapter,
 * and returns a selected course to the calling page. The static face field holds the running
 * instance, so TopicClassActivity can write meany, content and facecourses_course_id straight into
 * it before it finishes. Tapping tv_sub then packs those three fields with requestCodeName into a
 * RESULT_OK intent. onCreate reads the extras before building views and sending the request. The
 * App Indexing client built there is connected in onStart and disconnected in onStop.
 */
package com.cydeza.activity.apply;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.cydeza.activity.BaseActivity;
import com.cydeza.adapter.FaceAdapter;
import com.cydeza.bean.FaceTopicBean;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 专升本报名在线报名二级页面(顶部布局)
 * 
 */
public class FaceActivity extends BaseActivity implements View.OnClickListener {

	// ------专升本报名在线报名二级页面------
	private LinearLayout ll_return_apply_online;
	/**
	 * tv_sub is the submit control; its click returns whatever selection the public fields hold at
	 * that moment.
	 */
	private TextView tv_title, tv_sub;
	private ListView lv_item_topic;
	// 选择的课程内容
	public String content;
	// 一个报名金额
	public String meany;
	// 一个课程id
	public String facecourses_course_id;
	// 获取上个页面传递过来的参数
	private String title, sid;
	// 定义requestCode类型
	private int  requestCodeName = 0;
	// 上个页面传递的输入提示
	private String input;
	// 获取Bean对象
	private FaceTopicBean ftBean;
	// 定义专升本的集合
	private ArrayList<FaceTopicBean.FaceTopic> ftlist;
	// 获取listView的适配器
	private FaceAdapter fadapter;
	// 定义全局变量
	public static FaceActivity face;
	// App Indexing API 客户端
	private GoogleApiClient client;
	// 定义全局的弹窗
	private Dialog dialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetWorkUtil.showNetworkState(this);
		setContentView(R.layout.activity_apply_online_topic);
		//初始化窗体
		dialog = new Dialog(FaceActivity.this,R.style.dialog_loading);
		// Publishes this instance for TopicClassActivity; onDestroy clears it only while it still
		// points here.
		face = this;
		Intent intent = getIntent();
		sid = intent.getStringExtra("sid");
		title = intent.getStringExtra("title");
		input = intent.getStringExtra("input");
		// Defaults to 0 when the extra is absent; it goes to the adapter and is echoed back in the
		// result so the caller can match the result to its request.
		requestCodeName = intent.getIntExtra("requestCodeName", 0);
		// Views must be found before topicUrl, because its success callback calls initData, which
		// sets the adapter on lv_item_topic.
		inView();
		topicUrl();

		// Built at the end of onCreate, before onStart runs and calls connect on it.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	private void inView() {
		ll_return_apply_online = (LinearLayout) findViewById(R.id.ll_return_apply_online);
		tv_sub = (TextView) findViewById(R.id.tv_sub);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_item_topic = (ListView) findViewById(R.id.lv_item_topic);

		tv_title.setText(title);

		ll_return_apply_online.setOnClickListener(this);
		tv_sub.setOnClickListener(this);
	}
	/**
	 * //请求二级页面的数据
	 *
	 */
	private void topicUrl() {
		//给窗体设置布局样式
		dialog.setContentView(R.layout.loading_circle_orange);
		// Cancelable, so the back key can close the loading circle while the request is still
		// running.
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		// 请求数据
		RequestParams post = new RequestParams("http://api.app.example/api/2.0/main?url=schoolface");
		// The only parameter sent is the sid read from the launching intent.
		post.addQueryStringParameter("sid", sid);
		x.http().post(post, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// ------解析数据------
				ftBean = ParseData.parseData(result,FaceTopicBean.class);
				// ------判断ftBean------
				if (ftBean == null) {
					// A null bean means ParseData produced nothing, so no adapter is set and the
					// list stays empty.
					Toast.makeText(FaceActivity.this, "没有数据",
							Toast.LENGTH_LONG).show();

				} else {
					// 获取数据源
					if (ftBean.data != null && ftBean.data.size() > 0) {
						// ftlist is replaced only when the response has at least one topic; an
						// empty or missing data list keeps the previous value and shows a toast
						// instead.
						ftlist = ftBean.data;
						System.out.println("解析后的数据+++++++++++++++》" + ftlist);

					} else {
						UIUtil.showToast("解析数据失败");
					}
					// Runs in both branches, so the adapter is built with ftlist as it stands
					// after the check above.
					initData();
				}
				//隐藏网络加载圈
				dialog.dismiss();

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				dialog.dismiss();
				Toast.makeText(FaceActivity.this, "网络请求失败",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				dialog.dismiss();
			}

			@Override
			public void onFinished() {
				// xUtils calls onFinished after success, error or cancel, so the loading circle is
				// closed on every outcome even though the other callbacks also dismiss it.
				dialog.dismiss();
			}
		});

	}

	private void initData() {
		// 初始化适配器
		fadapter = new FaceAdapter(FaceActivity.this, ftlist, title,
				requestCodeName,sid);
		// 添加适配器
		lv_item_topic.setAdapter(fadapter);

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_return_apply_online:
			finish();
			break;
		// 提交数据(返回到上一个类)
		case R.id.tv_sub:
			// The extras below may be null when no course was picked on the topic class page,
			// since these fields are only written there.
			Intent intent = new Intent();
			System.out.println("选择的是----->" + content + "报名金额是————>" + meany);
			intent.putExtra("content", content);
			intent.putExtra("meany", meany);
			intent.putExtra("facecourses_course_id", facecourses_course_id);
			intent.putExtra("requestCodeName", requestCodeName);
			setResult(RESULT_OK, intent);
			finish();
			break;

		}
	}

	@Override
	public void onStart() {
		super.onStart();

		client.connect();
		// The same Action is rebuilt in onStop so that the end call matches this start call.
		Action viewAction = Action.newAction(Action.TYPE_VIEW,
				"Face Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.cydeza.activity.apply/http/host/path"));
		AppIndex.AppIndexApi.start(client, viewAction);
	}

	@Override
	public void onStop() {
		super.onStop();

		Action viewAction = Action.newAction(Action.TYPE_VIEW,
				"Face Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.cydeza.activity.apply/http/host/path"));
		AppIndex.AppIndexApi.end(client, viewAction);
		// Disconnect follows the end call, so the client is still connected while the view ends.
		client.disconnect();
	}

	@Override
	public void onDestroy() {
		// Checked so that finishing an older instance does not wipe a reference a newer instance
		// has already stored.
		if (face == this) {
			face = null;
		}
		super.onDestroy();
	}

}
