/*
 * Lists downloaded courseware for one stage and subject from a local FinalDb database, filtered by
 * media type, and plays an item in the full-screen player when it is tapped. onCreate reads the
 * stage id and names from the intent, while subjectId is a static field the caller must assign
 * before starting this activity. initData builds a where clause from both ids, drops rows whose
 * file length no longer matches the recorded progress, and binds the rest to a new adapter. The
 * video and audio buttons restyle themselves and reload with type 1 or 3, and updateData reuses
 * the stored clause, finalDb and adapter.
 */
package com.cydeza.coursemanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.DownloadNameAdapter;
import com.cydeza.download.DownloadMovieItem;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 已下载-科目里的课件列表
 */
@SuppressWarnings("deprecation")
public class DownloadFreeCWBlueActivity extends BaseBlueActivity implements OnClickListener{

	private Context context;
	/**
	 * Static so the subject screen can set it just before startActivity; initData reads it, and it
	 * keeps its last value until reassigned.
	 */
	public static String subjectId;		//科目id
	private ListView lvFreeCourse;
	private LinearLayout llBack;
	private Button btnVideo,btnAudio;
	private TextView tvTitle,tvRight;
	private FinalDb finalDb;
	private DownloadNameAdapter adapter;
	private List<DownloadMovieItem> items = null;
	private String sql,stepId,stepName,subjectName;
	
	private AdapterView.OnItemClickListener iclFreeCourse = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes items, the same list the current adapter was built from, so the
			// player receives the whole list plus the tapped index.
			PlayerUtil.goFullPlayer(context, position, items);
		}
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_complete);
		context = this;
		
		Intent intent = getIntent();
		stepId = intent.getStringExtra("stepId");
		stepName = intent.getStringExtra("stepName");
		subjectName = intent.getStringExtra("subjectName");
		initView();
		// Loads type 1, the same type the video button reloads.
		initData(1);
		setEvent();
	}
	
	/**
	 * 初始化组件
	 */
	private void initView(){
		lvFreeCourse = (ListView) findViewById(R.id.lvFreeCourse);
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("已下载 - "+stepName+"("+subjectName+")");
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.INVISIBLE);
		btnVideo = (Button) findViewById(R.id.btnVideo);
		btnAudio = (Button) findViewById(R.id.btnAudio);
	}
	
	/**
	 * 设置监听
	 */
	private void setEvent(){
		llBack.setOnClickListener(this);
		lvFreeCourse.setOnItemClickListener(iclFreeCourse);
		btnAudio.setOnClickListener(this);
		btnVideo.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void initData(int typeId){
		finalDb = FinalDb.create(this, "cydeza2.db");
		//sql:按照“判断课件类型和cwId排序”的条件，从sqlite数据库当中抽取数据
		String classId = stepId+"|"+subjectId;	
		// Doubling each single quote keeps the value inside the quoted SQL literal; e.g. stepId 3
		// and subjectId 12 give classId '3|12'.
		String safeClassId = classId.replace("'", "''");	//转义单引号
		sql = "classId='"+safeClassId+"' AND downloadState = 6 AND "+"typeId="+typeId+" ORDER BY "+"cwId ASC";	//按照id升序
		items = finalDb.findAllByWhere(DownloadMovieItem.class,sql);
		// Rows whose recorded progress differs from the file's current length are deleted from
		// both the database and the list. The i-- re-checks the same index because removal shifts
		// the next item into it; e.g. with [A, B, C] and B mismatched at i=1, B is removed and the
		// loop resumes at i=1 with C.
		for (int i = 0; i < items.size(); i++) {
			File file = new File(items.get(i).getFilePath());
			if(items.get(i).getProgressCount()!=file.length()){
				String typeId2 = String.valueOf(items.get(i).getTypeId());
				String cwId = String.valueOf(items.get(i).getCwId());
				finalDb.deleteByWhere(DownloadMovieItem.class, "classId='"+safeClassId+"' AND "+"typeId="+typeId2+" AND "+"cwId="+cwId);
				items.remove(i);
				i--;
			}
		}
		//动态获取listView数据
		if(items.size() == 0){
			UIUtil.showToast("暂无数据");
		}
		adapter = new DownloadNameAdapter(context, items);
		lvFreeCourse.setAdapter(adapter);
	}
	
	/**
	 * Re-runs the last query without the file-length check, into the adapter that initData set.
	 */
	public void updateData() {
		// items is the list the adapter was built with, so clearing, refilling and notifying
		// updates the rows without a new adapter.
		items.clear();
		items.addAll(finalDb.findAllByWhere(DownloadMovieItem.class, sql));
		adapter.notifyDataSetChanged();
		
		if(items.size() == 0){
			UIUtil.showToast("暂无数据");
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:		//返回箭头
				finish();
				break;
			case R.id.btnVideo:
				btnVideo.setBackgroundResource(R.color.selector_button_left_nor);
				btnVideo.setTextColor(getResources().getColor(R.color.subzero_main));
				btnAudio.setBackgroundResource(R.color.selector_button_right_sel);
				btnAudio.setTextColor(getResources().getColor(R.color.subzero_white));
				initData(1);
				break;
			case R.id.btnAudio:
				btnVideo.setBackgroundResource(R.color.selector_button_left_sel);
				btnVideo.setTextColor(getResources().getColor(R.color.subzero_white));
				btnAudio.setBackgroundResource(R.color.selector_button_right_nor);
				btnAudio.setTextColor(getResources().getColor(R.color.subzero_main));
				initData(3);
				break;
			default:
				break;
		}
	}
}
