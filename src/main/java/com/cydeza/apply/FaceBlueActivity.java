/*
 * Loads a list of options for one school id from the server and returns the user's pick to the
 * calling screen as an activity result. onCreate reads sid, title and requestCodeName from the
 * launching intent, builds the views, then posts the request; a parsed reply is bound to a
 * FaceAdapter. This class never sets the chosen content, fee and course id itself.
 * TopicClassBlueActivity writes them through the static face reference, and submit copies whatever
 * they hold into the result intent.
 */
package com.cydeza.apply;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.cydeza.BaseBlueActivity;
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
 * 在线报名列表页面
 */
public class FaceBlueActivity extends BaseBlueActivity implements
		View.OnClickListener {

	private LinearLayout ll_return_apply_online;
	private TextView tv_sub;
	private TextView tv_title;
	/**
	 * These public fields are never assigned in this class and stay null until
	 * TopicClassBlueActivity writes them through face. tv_sub returns their values as they are at
	 * that moment.
	 */
	public String meany;
	public String facecourses_course_id;
	public String content;

	private String title;
	private String input;

	private ListView lv_item_topic;
	private String sid;
	private FaceTopicBean ftBean;
	private ArrayList<FaceTopicBean.FaceTopic> ftlist;
	private FaceAdapter fadapter;

	/** 添加的参数 **/
	private Dialog dialog;

	/** 获取的是那一次选中的----参数 **/
	private int requestCodeName = 0;
	/** App Indexing 客户端 **/
	private GoogleApiClient client;
	/**
	 * Holds the most recently created instance so a child screen can reach the public selection
	 * fields; onDestroy clears it.
	 */
	public static FaceBlueActivity face ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetWorkUtil.showNetworkState(this);
		setContentView(R.layout.activity_apply_online_topic);
		// The loading dialog must exist before topicUrl runs, because topicUrl shows it straight
		// away.
		dialog = new Dialog(this, R.style.dialog_loading);
		face=this;
		Intent intent = getIntent();
		sid = intent.getStringExtra("sid");
		title = intent.getStringExtra("title");
		input = intent.getStringExtra("input");
		// Sent back unchanged in the result so the caller can match the answer to its request; it
		// is 0 when the extra is missing.
		requestCodeName = intent.getIntExtra("requestCodeName", 0);

		inView();

		// 网络请求在线表单
		topicUrl();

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

	private void topicUrl() {
		dialog.setContentView(R.layout.loading_circle_orange);
		dialog.setCancelable(true);
		dialog.getWindow()
				.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();

		// Only sid is posted; the reply is parsed into FaceTopicBean on the callback.
		RequestParams params = new RequestParams(
				"http://api.apply-portal.example/api/3.8/portal?url=schoolface");
		params.addQueryStringParameter("sid", sid);

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				ftBean = ParseData.parseData(result,
						FaceTopicBean.class);
				// A reply that does not parse only shows a toast, and no adapter is built.
				if (ftBean == null) {
					Toast.makeText(FaceBlueActivity.this, "没有数据", Toast.LENGTH_LONG)
							.show();
				} else {
					if (ftBean.data != null && ftBean.data.size() > 0) {
						ftlist = ftBean.data;
						System.out.println("解析后的数据+++++++++++++++》" + ftlist);
					} else {
						UIUtil.showToast("解析数据失败");
					}
					// initData runs whether or not data had entries, so an empty reply still binds
					// an adapter with ftlist left as it was (null on a first load).
					initData();

				}

				dialog.dismiss();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialog.dismiss();
				Toast.makeText(FaceBlueActivity.this, "网络请求失败", Toast.LENGTH_LONG)
						.show();

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				dialog.dismiss();
			}

			@Override
			public void onFinished() {
				// onFinished follows success, error and cancel alike, so this dismiss covers every
				// path; calling dismiss on a dialog that is already hidden has no effect.
				dialog.dismiss();

			}

		});

	}

	private void initData() {
		// FaceAdapter receives title, requestCodeName and sid along with the list.
		fadapter = new FaceAdapter(this, ftlist, title,
				requestCodeName, sid);
		lv_item_topic.setAdapter(fadapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check leaves face alone if a newer instance has already replaced it.
		if (face == this) {
			face = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return_apply_online:
			finish();
			break;
		case R.id.tv_sub:
			// With no row picked in the child screen, content, meany and the course id go back as
			// null extras.
			Intent intent = new Intent();
			System.out.println("选择的是----->" + content + "报名金额是————————>"
					+ meany);
			intent.putExtra("content", content);
			intent.putExtra("meany", meany);
			intent.putExtra("facecourses_course_id", facecourses_course_id);
			intent.putExtra("requestCodeName", requestCodeName);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}

	}

}
