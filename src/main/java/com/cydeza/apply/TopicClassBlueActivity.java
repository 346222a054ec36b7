/*
 * Lists the classes passed in by the launcher and lets the user pick one. The pick goes back to
 * FaceBlueActivity by writing its public fields through FaceBlueActivity.face, not through
 * setResult. The list, title, requestCodeName and sid come from the extras bundle. Tapping a row
 * records its alcass, tution and id and highlights the row through the adapter. Submit copies
 * those three only if a row was picked, then finishes.
 */
package com.cydeza.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.FaceClassAdapter;
import com.cydeza.bean.FaceTopicBean;
import com.cydeza.util.NetWorkUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

/**
 * 在线报名列表页面
 */
public class TopicClassBlueActivity extends BaseBlueActivity implements View.OnClickListener {

	private TextView tv_title_class;
	private LinearLayout ll_return_apply_online_class;
	private TextView tv_sub_class;
	private String title;
	private int requestCodeName;
	private ListView lv_item_topic_class;
	private ArrayList<FaceTopicBean.TopicClass> topic;
	private FaceClassAdapter faceAdapter;
	private String meany;
	private String content;
	private String facecourses_course_id;
	private String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetWorkUtil.showNetworkState(this);
		setContentView(R.layout.activity_apply_online_topic_class);

		Bundle bundle = getIntent().getExtras();
		 // The toplist extra is cast to a list of TopicClass and used directly, both by the
		 // adapter and by the row click handler.
		 topic = (ArrayList<FaceTopicBean.TopicClass>) bundle.get("toplist");
		title = bundle.getString("title");
		requestCodeName = bundle.getInt("requestCodeName");
		sid = bundle.getString("sid");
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
		faceAdapter = new FaceClassAdapter(this,topic);
		lv_item_topic_class.setAdapter(faceAdapter);
		lv_item_topic_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter shows, so the tapped row and the
				// stored values match.
				content = topic.get(position).alcass;
				meany = topic.get(position).tution;
				facecourses_course_id = topic.get(position).id;
				// The adapter is told the new selection and then redrawn so the highlight moves to
				// the tapped row.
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
			// The id stays null until a row is tapped, so submitting without a pick leaves
			// FaceBlueActivity's fields as they were. If row 2 is tapped, topic.get(2)'s class,
			// fee and id are written, and FaceBlueActivity's submit later returns them.
			if (facecourses_course_id != null) {
				FaceBlueActivity.face.meany= meany;
				FaceBlueActivity.face.content = content;
				FaceBlueActivity.face.facecourses_course_id = facecourses_course_id;
			}
			// The screen closes without setting a result, because the values already went into
			// FaceBlueActivity.
			finish();
			break;
		}

	}

}
