/*
 * Shows search results by video name; tapping a row opens FullPlayerActivity to play that result's
 * source from the start. A new listener is set on every bind. It reads list at click time, using
 * the final position captured from getView.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.bean.SearchBean;
import com.cydeza.media.activity.FullPlayerActivity;
import com.subzero.huajudicial.R;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

	private Context context;
	private List<SearchBean.Search> list;

	public SearchAdapter(Context context, List<SearchBean.Search> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the search result.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_search_list, null);
			viewHolder.rl_search_list = (RelativeLayout) convertView
					.findViewById(R.id.rl_search_list);
			viewHolder.tv_search_classify = (TextView) convertView
					.findViewById(R.id.tv_search_classify);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_search_classify.setText(list.get(position).video);
		viewHolder.rl_search_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FullPlayerActivity.class);
				Bundle bundl = new Bundle();
				// The source is stored as a CharSequence under "path", and seekTo 0 starts
				// playback at the beginning.
				bundl.putCharSequence("path",  list.get(position).videosource);
				bundl.putLong("seekTo", 0L);
				bundl.putInt("playType", 1);
				// Removes every ".mp4" and ".mp3" occurrence from the name, e.g. "lesson.mp4"
				// becomes "lesson".
				bundl.putString("videoName", list.get(position).video.replace(".mp4","").replace(".mp3",""));
				intent.putExtras(bundl);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public TextView tv_search_classify;
		public RelativeLayout rl_search_list;
	}
}
