/*
 * Lists the completed downloads (downloadState 6) for one stage and subject from the local FinalDb
 * database, and plays a tapped item in the full-screen player. The stage id, stage name and
 * subject name come from the starting intent. The subject id comes from the static subjectId
 * field. initData removes every record whose file length differs from its stored progress count,
 * deleting it from both the database and the list, then shows the rest. updateData later reloads
 * the list using the same stored query.
 */
package com.cydeza.coursemanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeza.activity.BaseActivity;
import com.cydeza.activity.video.download.DownloadMovieItem;
import com.cydeza.adapter.DownloadNameAdapter;
import com.cydeza.media.activity.FullPlayerActivity;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 
 *类名称：DownloadFreeCWActivity 
 *类描述：显示免费课程下载的课件视频
 *
 */
public class DownloadFreeCWActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llBack;
	private TextView tvTitle,tvRight;
	private ListView lvFreeCourse;
	private DownloadNameAdapter adapter;
	private Context context;
	private List<DownloadMovieItem> items;
	private FinalDb finalDb;
	private String sql;
	private String stepId;// 课程阶段id
	private String stepName;// 课程阶段名字
	private String subjectName;// 科目名字
	/**
	 * Static and not assigned here, so it holds whatever value was last assigned. If it was never
	 * assigned, the lookup key ends in "|null".
	 */
	public static String subjectId;// 课程科目id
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
		initData();
		setEvent();
	}

	private void initView() {
		lvFreeCourse=(ListView) findViewById(R.id.lvFreeCourse);
		llBack=(LinearLayout) findViewById(R.id.llBack);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("已下载"+" - "+stepName+"("+subjectName+")");
		tvRight=(TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.GONE);
	}
	private void setEvent() {
		llBack.setOnClickListener(this);
		lvFreeCourse.setOnItemClickListener(iclFreeCourse);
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

	/**
	 * 初始化数据
	 */
	public void initData() {
		finalDb = FinalDb.create(this,"cydeza2.db");
		// Lookup key built from stage and subject. For example, stage "3" with subject "7" gives
		// "3|7".
		String classId=stepId+"|"+subjectId;
		// 单引号转义，防止拼接的条件被篡改
		sql = "classId='" + classId.replace("'", "''") + "' AND downloadState = 6";
		items = finalDb.findAllByWhere(DownloadMovieItem.class, sql);
		for (int i = 0; i < items.size(); i++) {
			File file = new File(items.get(i).getFilePath());
			long fileRealSize = items.get(i).getProgressCount();// 文件应该达到的真实大小
			long fileLocalSize = file.length();// 文件本地的大小
			// A partial or missing file fails this check. For example, a progress count of 1000
			// with a file of 800 bytes, or with no file at all (length 0), removes the record.
			if (fileRealSize != fileLocalSize) {
				finalDb.deleteByWhere(DownloadMovieItem.class, "classId='" + classId.replace("'", "''") + "' AND typeId="+ items.get(i).getTypeId() + " AND cwId="+ items.get(i).getCwId());
				items.remove(i);
				// Steps back so the item that shifted into slot i after the removal is checked,
				// not skipped.
				i--;
			}
		}
		if (items.size() == 0) {
			UIUtil.showToast("暂无数据");
		} else {
			adapter = new DownloadNameAdapter(context, items);
			lvFreeCourse.setAdapter(adapter);
		}
	}

	/**
	 * Reuses the query stored by initData and refills the same list object the adapter holds, so
	 * it must run after initData. It skips the file-size check.
	 */
	public void updateData() {
		items.clear();
		items.addAll(finalDb.findAllByWhere(DownloadMovieItem.class, sql));
		adapter.notifyDataSetChanged();
		if (items.size() == 0) {
			UIUtil.showToast("暂无数据");
		}
	}

	private AdapterView.OnItemClickListener iclFreeCourse=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent(context, FullPlayerActivity.class);
			Bundle bundle = new Bundle();
			String path = items.get(position).getFilePath();
			bundle.putCharSequence("path", path);
			bundle.putLong("seekTo", 0);
			// Type 1 maps to play type 1 and type 3 to play type 2. Any other type keeps the
			// default of 1.
			int playType=1;
			if (items.get(position).getTypeId() == 1) {
				playType=1;
			} else if (items.get(position).getTypeId() == 3) {
				playType=2;
			}
			bundle.putInt("playType", playType);
			// Removes ".mp4" and ".mp3" wherever they occur in the name, not only at the end.
			String videoName = items.get(position).getMovieName().replace(".mp4", "").replace(".mp3", "");
			bundle.putString("videoName", videoName);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	};
}
