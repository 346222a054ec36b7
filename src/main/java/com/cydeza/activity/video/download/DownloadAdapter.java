/*
 * Binds a list of DownloadMovieItem objects to a ListView, one recycled row per item. Each row
 * shows the item's state, a progress bar, its sizes and a speed reading. getView picks icons and
 * texts from each item's download state and scales byte counts to fit the int progress bar. It
 * also passes the current size to getSpeed, which keeps a per-row history of samples in the
 * ViewHolder. Taps go to MyOnClick, which changes the item's state, stores the item on
 * MyApplication and starts DownloadService with a servicetype extra.
 */
package com.cydeza.activity.video.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.application.MyApplication;
import com.subzero.huajudicial.R;

import java.text.DecimalFormat;
import java.util.List;

public class DownloadAdapter extends MyBaseAdapter{
	private List<DownloadMovieItem> movies;	//每一个都是一个ListItem
	private Context mContext;
	private ListView downloListView;
	private boolean isEditState;	//是否为编辑状态
	private MyApplication myApp;
	
	
	/**
	 * Handles taps on both the rlDown area and the delete button, chosen by isDeleteMovie. It
	 * keeps the row position so it can look the item up again when tapped.
	 */
	class MyOnClick implements View.OnClickListener{
		private ViewHolder holder;
		private DownloadMovieItem dmi;
		private boolean isDeleteMovie;
		private int position;
		
		public MyOnClick(ViewHolder holder, DownloadMovieItem dmi, boolean isDeleteMovie, int position){
			this.holder = holder;
			this.dmi = dmi;
			this.isDeleteMovie = isDeleteMovie;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// The position is checked against the current list and the item is read again from it.
			// The list may have shrunk, or been replaced by setMovies, since the row was bound.
			if(position < movies.size()){
				dmi = movies.get(position);
				final Intent intent = new Intent(mContext,DownloadService.class);
				int code = 0;
				if(isDeleteMovie){
					// Deletion asks for confirmation first. The negative button's handler adds
					// servicetype 8 to the shared intent, stores the item on MyApplication and
					// starts the service. The positive button does nothing.
					new AlertDialog.Builder(mContext)
					.setTitle("要删除下载的影片吗？")
					.setMessage("此操作将会永久删除影片")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							intent.putExtra("servicetype",8);
							myApp.setStopOrStartDownloadMovieItem(dmi);
							mContext.startService(intent);
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				}else{
					// State 2 becomes 3, with setStatePause and servicetype 3. State 3 becomes 4,
					// with setStateWaiting and servicetype 7. Other states leave the item and the
					// intent unchanged. The row is redrawn here, before the service runs.
					code = dmi.getDownloadState();
					
					switch(code){
					case 2:
						setStatePause(holder ,dmi.getPercentage());
						dmi.setDownloadState(3);
						intent.putExtra("servicetype",3);
						break;
					case 3:
						setStateWaiting(holder);
						intent.putExtra("servicetype",7);
						dmi.setDownloadState(4);
						break;
					default:
						break;
					}
				}
				myApp.setStopOrStartDownloadMovieItem(dmi);
				mContext.startService(intent);
			}
			
		}
		
	}
	
	/**
	 * The list is stored before setAdapter because ListView.setAdapter calls getCount right away.
	 * The application context is cast to MyApplication.
	 */
	public DownloadAdapter(Context context, ListView downloadListView, List<DownloadMovieItem> movies){
		this.mContext = context;
		this.downloListView = downloadListView;
		this.movies = movies;
		this.downloListView.setAdapter(this);
		this.myApp = (MyApplication)context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return movies.size();
	}


	/**
	 * 	显示影片的item
	 * */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadMovieItem downloadMovieItem = movies.get(position);
		View view = null;
		ViewHolder holder = null;
		// A recycled row brings back its ViewHolder through the tag, along with its speed samples.
		// Visibility and listeners below must therefore be set on every bind.
		if(convertView != null){
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}else {
			view = View.inflate(mContext, R.layout.list_download_item, null);
			holder = new ViewHolder();
			holder.current_progress = (TextView)view.findViewById(R.id.current_progress);
			holder.download_progressBar = (ProgressBar)view.findViewById(R.id.download_progressBar);
			holder.movie_file_size = (TextView)view.findViewById(R.id.movie_file_size);
			holder.movie_headimage = (ImageView)view.findViewById(R.id.movie_headimage);
			holder.movie_name_item = (TextView)view.findViewById(R.id.movie_name_item);
			holder.stop_download_bt = (Button)view.findViewById(R.id.stop_download_bt);
			holder.rlDown = (RelativeLayout)view.findViewById(R.id.rlDown);
			holder.delete_movie = (RelativeLayout)view.findViewById(R.id.delete_movie);
			holder.tvCurrentFileSize = (TextView)view.findViewById(R.id.tvCurrentFileSize);
			holder.tvSpeed = (TextView)view.findViewById(R.id.tvSpeed);
			holder.tvSplit = (TextView)view.findViewById(R.id.tvSplit);
			view.setTag(holder);
		}
		//设置每一item的值
		if(downloadMovieItem != null){
			// State 3 uses setStatePause. States 2 and 6 show the percentage in blue with
			// different button backgrounds. State 5 shows red text, and state 12 uses
			// setStateWaiting.
			switch (downloadMovieItem.getDownloadState()){
			case 3:
				setStatePause(holder, downloadMovieItem.getPercentage());
				break;
			case 2:
				holder.stop_download_bt.setBackgroundResource(R.drawable.down_add_set);
				holder.stop_download_bt.setVisibility(View.VISIBLE);
				holder.stop_download_bt.setText("");
				holder.current_progress.setText(downloadMovieItem.getPercentage());
				
				holder.current_progress.setTextColor(Color.parseColor("#2499f2"));
				break;
			case 6:
				holder.stop_download_bt.setBackgroundResource(R.drawable.down_add_nor);
				holder.stop_download_bt.setVisibility(View.VISIBLE);
				holder.current_progress.setText(downloadMovieItem.getPercentage());
				holder.stop_download_bt.setText("");
				holder.current_progress.setTextColor(Color.parseColor("#2499f2"));
				break;
			case 5:	//连接中
				holder.stop_download_bt.setBackgroundResource(R.drawable.down_add_nor);
				holder.stop_download_bt.setTextColor(Color.parseColor("#ff0000"));
				holder.current_progress.setTextColor(Color.parseColor("#ff0000"));
				holder.current_progress.setText("连接中");
				break;
			case 12:
				setStateWaiting(holder);
				break;
			default:
				break;
			}
			// isEditState is read on every bind, so setEditState shows up the next time the rows
			// are drawn. Outside edit state the delete listener is cleared as well as hidden.
			if (isEditState) {
				holder.delete_movie.setVisibility(View.VISIBLE);
				holder.delete_movie.setOnClickListener(new MyOnClick(holder, downloadMovieItem ,true,position));
			} else {
				holder.delete_movie.setOnClickListener(null);
				holder.delete_movie.setVisibility(View.GONE);
			}
			// ProgressBar takes int values, so both counts are divided by one shared scale. For
			// example, a total of 5,000,000,000 gives 5,000,000,000 / 2,147,483,647 + 1 = 3 and a
			// max of 1,666,666,666. Any total below Integer.MAX_VALUE gives a scale of 1.
			long scale = downloadMovieItem.getProgressCount().longValue() / Integer.MAX_VALUE + 1;
			int count = (int) (downloadMovieItem.getProgressCount().longValue() / scale);
			int currentPress = (int) (downloadMovieItem.getCurrentProgress().longValue() / scale);
			holder.download_progressBar.setMax(count);
			holder.download_progressBar.setProgress(currentPress);
			// When the total is zero the size fields are hidden and getSpeed is not called, so the
			// samples do not advance.
			if (downloadMovieItem.getProgressCount() == 0) {
				holder.tvCurrentFileSize.setVisibility(View.GONE);
				holder.tvSplit.setVisibility(View.GONE);
				holder.movie_file_size.setVisibility(View.GONE);
			} else {
				holder.tvCurrentFileSize.setVisibility(View.VISIBLE);
				holder.tvSplit.setVisibility(View.VISIBLE);
				holder.movie_file_size.setVisibility(View.VISIBLE);

				DecimalFormat df = new DecimalFormat("0.00");
				float _speed = 0;
				if (downloadMovieItem.getCurrentSize() != null) {
					_speed = downloadMovieItem.getCurrentSize();
				}
				// The current size is divided by 1024; for example, 2048 shows as "2.00M".
				String currentFileSize = df.format(_speed / 1024);
				holder.tvCurrentFileSize.setText(currentFileSize + "M");
				
				// getSpeed also shifts the holder's samples, so every bind of this row advances
				// its sample window by one. The samples are cleared when the row shows another item.
				if (holder.speedItem != downloadMovieItem) {
					holder.speedItem = downloadMovieItem;
					holder.speed1 = holder.speed2 = holder.speed3 = holder.speed4 = holder.speed5 = 0;
					holder.time1 = holder.time2 = holder.time3 = holder.time4 = holder.time5 = 0;
				}
				String speed = String.valueOf(getSpeed((long) _speed, holder));
				// getSpeed runs in every state, but a row in state 3 keeps the "0K/S" that
				// setStatePause set.
				if (downloadMovieItem.getDownloadState() != 3) {
					holder.tvSpeed.setText(speed);
				}
				
				// The pattern "#.00" drops a leading zero: 5242880 gives "5.00M", but 524288 gives
				// ".50M".
				DecimalFormat dff = new DecimalFormat("#.00");
				currentFileSize = dff.format(downloadMovieItem.getProgressCount()
						/ 1048576.000000) + "M";
				holder.movie_file_size.setText(currentFileSize);
			}
			holder.movie_name_item.setText(downloadMovieItem.getMovieName());
			//暂停按钮的单击事件
			holder.rlDown.setOnClickListener(new MyOnClick(holder,downloadMovieItem,false,position));
		}
		return view;
	}
	
	// Speed is measured against the average of the last five samples kept in the holder
	public String getSpeed(long downloadSize, ViewHolder holder) {
		// The size gained over the average of the five stored samples is divided by the seconds
		// since time5. For example, samples 1000, 800, 600, 400 and 200 average 600; a new size of
		// 1200 with time5 five seconds ago gives 600 / 5 = "120.00K/S". A negative result is
		// clamped to 0.
		DecimalFormat df = new DecimalFormat("0.00");
		String downloadSpeed = "0";
		float size = downloadSize
				- (holder.speed1 + holder.speed2 + holder.speed3
						+ holder.speed4 + holder.speed5) / 5;
		long downloadTime = System.currentTimeMillis();
		float time = (downloadTime - holder.time5) / 1000f;
		float value = (size / time);
		if (value < 0) {
			value = 0;
		}
		// Until speed1 through speed4 are all non-zero, a fixed text is shown instead of a number.
		// Which text appears depends on the first zero slot, and a sample of size 0 counts as
		// empty.
		if (holder.speed1 == 0) {
			downloadSpeed = "等待下载...";
		} else if (holder.speed2 == 0) {
			downloadSpeed = "缓冲中...";
		} else if (holder.speed3 == 0) {
			downloadSpeed = "计算网速...";
		} else if (holder.speed4 == 0) {
			downloadSpeed = "0K/S";
		} else {
			downloadSpeed = df.format((float) value);
			downloadSpeed += "K/S";
		}
		// The shift runs on every call, so each call both measures and records. The old speed5 and
		// time5 are dropped.
		holder.speed5 = holder.speed4;
		holder.speed4 = holder.speed3;
		holder.speed3 = holder.speed2;
		holder.speed2 = holder.speed1;
		holder.speed1 = downloadSize;

		holder.time5 = holder.time4;
		holder.time4 = holder.time3;
		holder.time3 = holder.time2;
		holder.time2 = holder.time1;
		holder.time1 = downloadTime;
		return downloadSpeed;
	}
	

	public List<DownloadMovieItem> getMovies() {
		return movies;
	}

	/**
	 * Only the reference changes here. Click handlers that are already bound read the new list
	 * through their position.
	 */
	public void setMovies(List<DownloadMovieItem> movies) {
		this.movies = movies;
	}

	public boolean isEditState() {
		return isEditState;
	}

	public void setEditState(boolean isEditState) {
		this.isEditState = isEditState;
	}
	
	/**
	 * Besides the row views, it holds the last five size samples and their times for getSpeed.
	 * speed1 and time1 are the newest, and the samples are cleared when the row shows another item.
	 */
	static class ViewHolder {
		TextView current_progress,
		movie_file_size,
		movie_name_item,
		tvSplit;
		ProgressBar download_progressBar ;
		ImageView movie_headimage ;
		Button stop_download_bt; 
		RelativeLayout rlDown;
		RelativeLayout delete_movie;
		TextView tvCurrentFileSize;
		TextView tvSpeed;
		
		long speed1 = 0;
		long speed2 = 0;
		long speed3 = 0;
		long speed4 = 0;
		long speed5 = 0;
		long time1 = 0;
		long time2 = 0;
		long time3 = 0;
		long time4 = 0;
		long time5 = 0;
		DownloadMovieItem speedItem;
	}

	/**
	 * Used both when a state-3 row is bound and right after a tap moves an item from state 2 to 3,
	 * so both paths show the grey percentage and "0K/S".
	 */
	private void setStatePause(ViewHolder holder, String percentage) {
		holder.stop_download_bt.setBackgroundResource(R.drawable.ico_down_pause);
		holder.stop_download_bt.setVisibility(View.VISIBLE);
		holder.stop_download_bt.setText("");
		holder.current_progress.setText(percentage);
		holder.tvSpeed.setText("0K/S");
		holder.current_progress.setTextColor(Color.parseColor("#cccccc"));
	}

	/**
	 * Shared by the state-12 bind and the tap that moves state 3 to 4. Unlike setStatePause, it
	 * leaves the button's visibility and the speed text unchanged.
	 */
	private void setStateWaiting(ViewHolder holder) {
		holder.stop_download_bt.setBackgroundResource(R.drawable.down_add_nor);
		holder.stop_download_bt.setText("");
		holder.current_progress.setText("等待中");
		holder.current_progress.setTextColor(Color.parseColor("#cccccc"));
	}
	
}
