/*
 * Lists the lessons of one live course, giving each row its name, real_name, time span, a status
 * label derived from state and countdown, and a download button. Pressing download posts the
 * lesson's netease_video_id to the remote API and passes the first returned download URL to down.
 * Unless a matching record already exists in the local download table, down queues a
 * DownloadMovieItem, starts DownloadService, shows a tip, and reports the download on a background
 * thread. The same table query that blocks duplicate downloads also picks the pressed or unpressed
 * download icon in getView.
 */
package com.cydeza.livecourse.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydeza.bean.LiveCWBean;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.bean.NeteaseLiveBean;
import com.cydeza.download.DownloadBll;
import com.cydeza.download.DownloadMovieItem;
import com.cydeza.download.DownloadService;
import com.cydeza.util.ACache;
import com.cydeza.util.DBHelper;
import com.cydeza.util.DirectoryUtil;
import com.cydeza.util.FileUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.TimeUtils;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyLiveCWAdapter extends BaseAdapter {

	private Context context;
	public List<LiveCWBean.LiveCW> list;
	/**
	 * Owning course of these lessons. down reads its course_name and id for the download item, so
	 * it must be non-null before any download starts.
	 */
	public LiveCourseBean.LiveCourse liveCourse;

	public class ViewHolder {
		private TextView tvCourseName;
		private TextView tvState;
		private TextView tvCourseTime;
		private TextView tvRealName;
		private ImageButton ibtnDown;
		private ImageButton ibtnGo;
	}

	/**
	 * 此处的liveCourse是课件所属课程信息
	 * 
	 * @param context
	 * @param list
	 * @param liveCourse
	 */
	public MyLiveCWAdapter(Context context, ArrayList<LiveCWBean.LiveCW> list, LiveCourseBean.LiveCourse liveCourse) {
		this.context = context;
		this.list = list;
		this.liveCourse = liveCourse;
		db = DBHelper.getInstance();
		// Both db and the service intent are created once here and reused by every later download
		// and icon check.
		iDownService = new Intent(context, DownloadService.class);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_my_live_cw, null);

			holder.tvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
			holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
			holder.tvCourseTime = (TextView) convertView.findViewById(R.id.tvCourseTime);
			holder.tvRealName = (TextView) convertView.findViewById(R.id.tvRealName);
			holder.ibtnDown = (ImageButton) convertView.findViewById(R.id.ibtnDown);
			holder.ibtnGo = (ImageButton) convertView.findViewById(R.id.ibtnGo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvCourseName.setText(list.get(position).cw_name);
		holder.tvRealName.setText(list.get(position).real_name);

		holder.ibtnDown.setTag(Integer.valueOf(position));
		// A new listener is attached on every bind with the current position, so a recycled row
		// never downloads the lesson it showed before.
		holder.ibtnDown.setOnClickListener(new clDown(position));
		// 暂无回放的直接隐藏
		if (list.get(position).netease_video_id == 0) {
			holder.ibtnDown.setVisibility(View.GONE);
		} else {
			holder.ibtnDown.setVisibility(View.VISIBLE);
		}

		String startTime = TimeUtils.timeFormat(list.get(position).start_time * 1000L, "MM月dd日 HH:mm");
		String endTime = TimeUtils.timeFormat(list.get(position).end_time * 1000L, "HH:mm");
		holder.tvCourseTime.setText(startTime + "-" + endTime);

		// State 0 is split by countdown. Up to 60 shows the imminent label. Above 60 up to 30 * 61
		// shows whole minutes, e.g. 150 gives 150 / 60 = 2. Anything larger shows the waiting
		// label with the arrow hidden. State 1 shows live, and any other value shows ended.
		int state = list.get(position).state;
		if (state == 0) {
			if (list.get(position).countdown <= 60) {
				holder.tvState.setText("[ 即将开播 ]");
				holder.tvState.setTextColor(context.getResources().getColor(R.color.txt_color_yellow));
				holder.ibtnGo.setVisibility(View.VISIBLE);
				holder.ibtnGo.setImageResource(R.drawable.ico_arrow_right_yellow);
			} else if (list.get(position).countdown <= 30 * 61) {
				holder.tvState.setText("[ " + String.valueOf(list.get(position).countdown / 60) + "分钟后开播 ]");
				holder.tvState.setTextColor(context.getResources().getColor(R.color.txt_color_yellow));
				holder.ibtnGo.setVisibility(View.VISIBLE);
				holder.ibtnGo.setImageResource(com.subzero.treeview.R.drawable.ico_arrow_right);
			} else {
				holder.tvState.setText("[ 待直播 ]");
				holder.tvState.setTextColor(context.getResources().getColor(R.color.label_right_gray));
				holder.ibtnGo.setVisibility(View.GONE);
			}
		} else if (state == 1) {
			holder.tvState.setText("[ 直播中 ]");
			holder.tvState.setTextColor(context.getResources().getColor(R.color.txt_color_yellow));
			holder.ibtnGo.setVisibility(View.VISIBLE);
			holder.ibtnGo.setImageResource(R.drawable.ico_arrow_right_yellow);
		} else {
			holder.tvState.setText("[ 直播结束 ]");
			holder.tvState.setTextColor(context.getResources().getColor(R.color.label_right_gray));
			holder.ibtnGo.setVisibility(View.GONE);
		}

		// This runs a database query on every bind, so the icon reflects records added by earlier
		// downloads.
		if (checkIsDownloaded(list.get(position).cw_id)) {
			holder.ibtnDown.setImageResource(R.drawable.download_pressed);
		} else {
			holder.ibtnDown.setImageResource(R.drawable.download_unpressed);
		}

		return convertView;
	}

	/**
	 * Click handler for one row's download button, bound to the position captured when the row was
	 * last bound.
	 */
	private class clDown implements View.OnClickListener {

		private int position;

		clDown(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			((ImageButton) view).setImageResource(R.drawable.download_pressed);
			RequestParams requestParams = new RequestParams("http://api.lessons.example/api/3.8/cydeza?url=neteaselive&apiKey="
					+ "YOUR_API_KEY" + "&action=getByFileId");
			requestParams.addQueryStringParameter("token", ACache.get().getAsString("token"));
			requestParams.addQueryStringParameter("fileId", String.valueOf(list.get(position).netease_video_id));
			x.http().post(requestParams, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					NeteaseLiveBean bean = ParseData.parseData(result, NeteaseLiveBean.class);
					// Only code 200 proceeds. down then receives the first entry of data as the
					// file to fetch, and any other code shows the server's msg.
					if (bean.code == 200) {
						down(list.get(position).cw_name, bean.data.get(0).download_url,
								list.get(position).cw_id);
					} else {
						UIUtil.showToast(bean.msg);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					UIUtil.showConnectTimeout();
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onFinished() {

				}
			});

		}
	}

	/**
	 * Stops early if a record for cwId already exists, so repeated clicks queue at most one item.
	 */
	private void down(final String cwName, final String url, final Integer cwId) {
		if (checkIsDownloaded(cwId)) {
			UIUtil.showToast("您已下载过此课件");
			return;
		}
		// Deletes any leftover cache file named "2" followed by cwId, e.g. cwId 15 gives
		// ".../215", before a fresh download is queued.
		FileUtil.deleteFile(DirectoryUtil.getCWCacheDirectory() + "/" + String.valueOf(2) + cwId);

		String movieName = liveCourse.course_name + "-" + cwName;
		DownloadMovieItem item = new DownloadMovieItem();
		item.setDownloadUrl(url);
		item.setMovieName(movieName);
		item.setClassId(String.valueOf(liveCourse.id));
		// getTypeId returns 4 or 2, the same values checkIsDownloaded matches.
		item.setTypeId(getTypeId(url));
		item.setCwId(cwId);
		item.setDownloadState(4);
		new DownloadBll().addItem(item);
		// The item is stored before the service starts, so the service can find it when it begins.
		context.startService(iDownService);
		showTip();
		updateDownloadNum(cwId);
	}

	/**
	 * Runs the count update on a new thread because HttpUtil.getPageCode is called synchronously
	 * here, and its result is ignored.
	 */
	private void updateDownloadNum(final int cwId) {
		new Thread(){
			@Override
			public void run() {
				String apiUrl = "http://api.lessons.example/api/3.8/cydeza?url=livecw&apiKey=" + "YOUR_API_KEY"
						+ "&action=updateDownloadNum&cwId=" + cwId;
				HttpUtil.getPageCode(apiUrl);
			}
		}.start();
	}

	/**
	 * After the first-time dialog's button has stored the flag, later downloads show only a short
	 * toast.
	 */
	private void showTip() {
		ACache cache = ACache.get();
		if (cache.getAsString("FIRST_DOWNLOAD_LIVE_CW") != null && cache.getAsString("FIRST_DOWNLOAD_LIVE_CW") != "") {
			UIUtil.showToast("成功加入下载列表");
		} else {
			showFirstTip(cache);
		}
	}

	/**
	 * The flag is written only from the positive button. Closing the dialog any other way leaves
	 * it unset, so the dialog appears again on the next download.
	 */
	private void showFirstTip(final ACache aCache) {
		AlertDialog.Builder dg = new AlertDialog.Builder(context);
		dg.setMessage("成功加入下载列表，您可以到 我->我的下载 中查看课件的下载进度");
		dg.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				aCache.put("FIRST_DOWNLOAD_LIVE_CW", "no");
			}
		});
		dg.show();
	}

	/**
	 * Matches both type ids getTypeId can produce, so MP3 and non-MP3 records for the same cwId
	 * both count. On a DbException the error is shown as a toast and the result is false.
	 */
	private Boolean checkIsDownloaded(int cwId) {
		String selector = " typeId IN(4,2) AND cwId=" + cwId;
		List<DownloadMovieItem> list = new ArrayList<DownloadMovieItem>();
		try {
			list = db.selector(DownloadMovieItem.class).expr(selector).findAll();
		} catch (DbException e) {
			UIUtil.showToast(e.toString());
		}
		if (list != null && list.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * The check is case-insensitive and matches ".mp3" anywhere in the URL. For example,
	 * "a.MP3?x=1" gives 4, and any other URL gives 2.
	 */
	private int getTypeId(String fileUrl) {
		if (fileUrl.toLowerCase().contains(".mp3")) {
			return 4;
		} else
			return 2;
	}

	private DbManager db;
	private Intent iDownService;
}
