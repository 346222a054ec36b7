/*
 * Lists the downloaded courseware of the live course held in the static liveCourse field and plays
 * a chosen item. initData queries the local FinalDb database "cydeza2.db" for matching records. It
 * deletes any record, and removes any entry from items, whose file length on disk differs from its
 * stored progress count. On tap, a download URL that is an encrypted flv first needs a video
 * token: the token is fetched by cwId and the cached user token, then stored as "transferToken".
 * Any other URL stores an empty token. goDianBo then sets NEVideoActivity's static mediaType and
 * cwId and starts it with the local file path. updateData re-runs the same query to refresh the
 * list.
 */
package com.cydeza.coursemanage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeza.activity.BaseActivity;
import com.cydeza.activity.uc.SelNetworkLiveActivity;
import com.cydeza.activity.video.download.DownloadMovieItem;
import com.cydeza.adapter.DownloadLiveCWAdapter;
import com.cydeza.bean.CommonBean;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.bean.RecVideoBean;
import com.cydeza.media.activity.NEVideoActivity;
import com.cydeza.util.ACache;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 直播课程 / 公开课课件
 * 
 * @ClassName: DownloadLiveCWActivity
 * @Description: 课件列表
 */
public class DownloadLiveCWActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llBack; 		// 左上角返回按钮
	private TextView tvTitle; 			// 中间标题
	private TextView tvRight; 			// 右上角按钮
	private ListView lvLiveCW; // 课件列表
	private List<DownloadMovieItem> items; // 课件列表
	private DownloadLiveCWAdapter downloadLiveCWAdapter; 	// 课件列表的适配器
	/**
	 * Must be assigned by the caller before this activity starts; onCreate finishes at once when
	 * it is null.
	 */
	public static LiveCourseBean.LiveCourse liveCourse;
	private String sql;
	private FinalDb finalDb;
	/**
	 * Passed to the player as the "decode_type" extra.
	 */
	private String decodeType = "software";		// 视频解码方式 - 软解/硬解
	private ACache aCache = ACache.get();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (liveCourse == null) {
			finish();
			// Returning here skips the view setup and initData, which both dereference liveCourse.
			return;
		}
		setContentView(R.layout.activity_my_live_cw);
		initView();
		setEvent();
		initData();
	}

	private void initView() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvRight = (TextView) findViewById(R.id.tvRight);
		lvLiveCW = (ListView) findViewById(R.id.lvLiveCW);
		tvTitle.setText("已下载 - " + liveCourse.course_name); 
		tvRight.setVisibility(View.GONE);
	}

	private void setEvent() {
		llBack.setOnClickListener(this); // 返回
		lvLiveCW.setOnItemClickListener(iclLiveCW); // 课件列表的监听事件
		tvRight.setOnClickListener(this);
	}

	private void initData() {
		finalDb = FinalDb.create(this, "cydeza2.db");
		String classId = String.valueOf(liveCourse.id);
		// Kept in a field so updateData repeats exactly this filter; classId is compared as a
		// quoted string.
		sql = "typeId=2 AND classId='" + classId + "' AND downloadState = 6";
		// Rows come back ordered by cwId ascending, which fixes the list order.
		items = finalDb.findAllByWhere(DownloadMovieItem.class, sql, "cwId ASC");
			
		// 本地文件大小与记录不符的下载记录视为无效，删除
		for(int i = 0; i < items.size(); i++){
			// File.length() is 0 for a missing file, so a deleted file mismatches any nonzero
			// progress count and its record is dropped.
			File file = new File(items.get(i).getFilePath());
			long fileRealSize = items.get(i).getProgressCount();
			long fileLocalSize = file.length();
			if(fileRealSize != fileLocalSize){
				// The delete matches typeId, classId and cwId only, without the downloadState
				// condition used by the query.
				finalDb.deleteByWhere(DownloadMovieItem.class, "typeId=2 AND classId='" + classId + "' AND cwId=" + items.get(i).getCwId());
				items.remove(i);
				// Stepping back after remove re-checks index i: removing index 2 shifts the former
				// index-3 item into slot 2.
				i--;
			}	
		}
		
		// The adapter is created only when entries remain after the size check.
		if (items.size() == 0) {
			UIUtil.showToast("暂无数据");
		} else {
			downloadLiveCWAdapter = new DownloadLiveCWAdapter(this, items);
			lvLiveCW.setAdapter(downloadLiveCWAdapter);
		}
	}
	
	/**
	 * Reuses the same items instance the adapter holds, so notifyDataSetChanged shows the new
	 * rows; unlike initData it skips the file-size check.
	 */
	public void updateData(){
		items.clear();
		items.addAll(finalDb.findAllByWhere(DownloadMovieItem.class, sql, "cwId ASC"));
		downloadLiveCWAdapter.notifyDataSetChanged();
		if (items.size() == 0){
			UIUtil.showToast("暂无数据");
		}
	}

	private AdapterView.OnItemClickListener iclLiveCW = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								final int position, long id) {

			String mUri = items.get(position).getDownloadUrl();
			// Both conditions must hold: the URL contains "encrypt.flv" and ends with "flv".
			if (mUri.contains("encrypt.flv") && mUri.endsWith("flv")){
				int cwId = items.get(position).getCwId();
				RequestParams params = new RequestParams("http://api.courseapp.example/api/2.0/cydeza?url=livecw&apiKey=YOUR_API_KEY&action=getVideoTokenByCWId");
				params.addQueryStringParameter("cwId", String.valueOf(cwId));
				// The user token comes from the cache key "token" written elsewhere.
				params.addQueryStringParameter("token", aCache.getAsString("token"));

				x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						CommonBean commonBean = ParseData.parseData(result, CommonBean.class);
						// Only code 200 stores data as "transferToken" and starts playback; any
						// other code shows the server's msg and plays nothing.
						if(commonBean.code==200){
							aCache.put("transferToken", commonBean.data);
							goDianBo(position);
						}else {
							UIUtil.showToast(commonBean.msg);
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// Without network the token cannot be fetched, so the dialog explains this
						// and playback does not start.
						AlertDialog.Builder normalDialog = new AlertDialog.Builder(DownloadLiveCWActivity.this);
						normalDialog.setMessage("亲：下载视频认证后才能播放，请连接网络，只需要您一点点流量。");
						normalDialog.setPositiveButton("好的",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						normalDialog.show();
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
			}else {
				// Overwrites any token left in the cache by an earlier encrypted item before
				// playing an unencrypted one.
				aCache.put("transferToken", "");
				goDianBo(position);
			}
		}
	};

	private void goDianBo(int position){
		// Static fields on the player are set before startActivity so they are in place when it
		// starts.
		NEVideoActivity.mediaType = 2;
		NEVideoActivity.cwId = items.get(position).getCwId();

		Intent intent = new Intent(this, NEVideoActivity.class);
		intent.putExtra("onlyFullScreen", true);
		intent.putExtra("decode_type", decodeType);
		intent.putExtra("ROOM_ID", "");
		RecVideoBean recVideoBean = new RecVideoBean();
		RecVideoBean.RecVideo recVideo = new RecVideoBean.RecVideo();
		// Plays the downloaded local file path, not the download URL, wrapped as the only entry of
		// a RecVideoBean.
		recVideo.url = items.get(position).getFilePath();
		ArrayList<RecVideoBean.RecVideo> recVideos = new ArrayList<>();
		recVideos.add(recVideo);
		recVideoBean.data = recVideos;
		intent.putExtra("recVideoBean", recVideoBean);
		startActivity(intent);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.tvRight: // 右上角
				Intent intent = new Intent(DownloadLiveCWActivity.this, SelNetworkLiveActivity.class);
				// Opens SelNetworkLiveActivity for a result with request code 1.
				startActivityForResult(intent, 1);
				break;
			default:
				break;
		}
	}


}
