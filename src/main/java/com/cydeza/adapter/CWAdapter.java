/*
 * Lists video items as numbered rows showing the trimmed name with its play count, plus the video
 * and audio sources. One row at a time can be highlighted: setSelectedItem updates the selected
 * SparseBooleanArray, and getView reads it to color the name and number text. setSelectedItem does
 * not refresh the list, so the new colors appear only on the next redraw. getSelectedPosition
 * reads the name of the item at selectedPos.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeza.bean.VideoItem;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

public class CWAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<VideoItem.Item> list;
	/**
	 * Index read by getSelectedPosition; it starts at 0, so before any selection that method
	 * reports the first item.
	 */
	private int selectedPos = 0;
	boolean isSingle = true;
	/**
	 * Last selected position; -1 means nothing has been selected yet.
	 */
	int old = -1;
	public CWAdapter(Context context,ArrayList<VideoItem.Item> list) {
		this.context = context;
		this.list = list;
		selected = new SparseBooleanArray();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.video_item, null);
			holder.pathName = (TextView) convertView.findViewById(R.id.path_name);
			holder.pathUri = (TextView) convertView.findViewById(R.id.path_uri);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.pathAudioUri = (TextView) convertView.findViewById(R.id.audio_uri);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String pathStr = list.get(position).video.trim();
		// Play count label appended to the name, e.g. playnum 3 gives "【播放：3次】".
		String playNumber = "【播放：" + list.get(position).playnum + "次】";
		holder.pathName.setText(pathStr + playNumber);
		holder.pathUri.setText(list.get(position).videosource);
		holder.pathAudioUri.setText(list.get(position).videoaudiosource);
		// Zero-pads one-digit numbers: position 0 shows "01.", position 9 shows "10.".
		if((position+1)<10){
			holder.number.setText("0" + (position + 1) + ".");
		}else{
			holder.number.setText((position + 1) + ".");
		}
		  
		// Positions never put in the array read as false, so they take the normal text colors; the
		// background is white either way.
		if (selected.get(position)) {
			convertView.setBackgroundResource(R.color.white);
			holder.pathName.setTextColor(context.getResources().getColor(R.color.bg_tab_pressed2));
			holder.number.setTextColor(context.getResources().getColor(R.color.bg_tab_pressed2));
		} else {
			convertView.setBackgroundResource(R.color.white);
			holder.pathName.setTextColor(context.getResources().getColor(R.color.tv_bg));
			holder.number.setTextColor(context.getResources().getColor(R.color.subzero_teacher_tv_gray));
		}
		return convertView;
	}

	/**
	 * Map from position to selected flag, written only by setSelectedItem and read by getView.
	 */
	SparseBooleanArray selected;

	/**
	 * The first call (old == -1) only marks pos. Later calls clear the previous position first, so
	 * at most one position stays true. `selectedPos` follows every call.
	 */
	public void setSelectedItem(int pos) {
		isSingle = !(old == -1);
		if (isSingle) {
			selected.put(old, false);
			getSelectedPosition();
		}
		selectedPos = pos;
		selected.put(pos, true);
		old = pos;
	}

	/**
	 * Returns the video name at selectedPos, or null when the list is null or the index is past
	 * its end.
	 */
	public String getSelectedPosition() {
		if (list == null || selectedPos >= list.size())
			return null;
		return list.get(selectedPos).video;
	}
	
	
	
	class ViewHolder {
		private TextView pathName;
		private TextView pathUri;
		private TextView number;
		private TextView pathAudioUri;
	}
}
