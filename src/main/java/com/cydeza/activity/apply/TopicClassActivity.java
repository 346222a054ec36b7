/*
 * Lists the course classes passed in the launching Bundle, highlights the tapped one, and on
 * submit writes its name, fee and id into the running FaceActivity through FaceActivity.face.
 * Nothing is returned as an activity result. The only change is to those public fields, which
 * FaceActivity later packs into its own result.
 */
package com.cydeza.activity.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeza.activity.BaseActivity;
import com.cydeza.adapter.FaceClassAdapter;
import com.cydeza.bean.FaceTopicBean;
import com.cydeza.util.NetWorkUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

/**
 * 专升本专业选择(2页页面)
 * 
 */
public class TopicClassActivity extends BaseActivity implements
		View.OnClickListener {

	// 专升本选科目二级页面
	private LinearLayout ll_return_apply_online_class;
	private TextView tv_title_class, tv_sub_class;
	private ListView lv_item_topic_class;

	// 标题
	private String title;
	// 一个请求码
	private int requestCodeName;
	// 课程集合
	private ArrayList<FaceTopicBean.TopicClass> topic;
	// 课程的适配器
	private FaceClassAdapter faceAdapter;
	// 一个课程标题
	private String content;
	// 一个报名金额
	private String meany;
	// 课程id
	private String facecourses_course_id;
	// 定义sid
	private String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetWorkUtil.showNetworkState(this);
		setContentView(R.layout.activity_apply_online_topic_class);
		Bundle intent = getIntent().getExtras();
		// The cast assumes the caller stored an ArrayList of FaceTopicBean.TopicClass under
		// toplist; a value of another type throws ClassCastException here.
		topic = (ArrayList<FaceTopicBean.TopicClass>) intent.get("toplist");
		title = intent.getString("title");
		requestCodeName = intent.getInt("requestCodeName");
		sid = intent.getString("sid");

		initView();
		initData();
	}

	private void initView() {
		lv_item_topic_class = (ListView) findViewById(R.id.lv_item_topic_class);
		ll_return_apply_online_class = (LinearLayout) findViewById(R.id.ll_return_apply_online_class);
		tv_sub_class = (TextView) findViewById(R.id.tv_sub_class);
		tv_title_class = (TextView) findViewById(R.id.tv_title_class);

		tv_title_class.setText(title);

		ll_return_apply_online_class.setOnClickListener(this);
		tv_sub_class.setOnClickListener(this);

	}

	private void initData() {
		// 获取适配器
		faceAdapter = new FaceClassAdapter(TopicClassActivity.this, topic);
		// 添加适配器
		lv_item_topic_class.setAdapter(faceAdapter);

		lv_item_topic_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap overwrites all three values, so the last tapped item wins.
				content = topic.get(position).alcass;
				meany = topic.get(position).tution;
				facecourses_course_id = topic.get(position).id;
				// The adapter redraws to mark only the selected position.
				faceAdapter.setSelectedItem(position);
				faceAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_return_apply_online_class:
			finish();
			break;
		case R.id.tv_sub_class:
			// A null id means no item was tapped, so submitting then leaves FaceActivity's values
			// unchanged.
			if (facecourses_course_id != null) {
				// Writes straight into the FaceActivity instance that set face in its onCreate.
				FaceActivity.face.meany = meany;
				FaceActivity.face.content = content;
				FaceActivity.face.facecourses_course_id = facecourses_course_id;
			}
			finish();
			break;

		}
	}

}
