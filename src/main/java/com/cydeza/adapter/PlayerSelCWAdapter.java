/*
 * Inherits every behaviour from MediaSelDownAdapter, giving the player's episode grid the same
 * numbered cells that turn red when checked.
 */
package com.cydeza.adapter;

import android.content.Context;

import com.cydeza.bean.VideoItem;

import java.util.List;

/**
 * 播放器选集表格：与选择下载的课次表格相同，每格显示讲次，正在播放（选中）的格子标红。
 * checkedItems 由 PlayerSelCW 从 GridView 取来后交给本适配器显示。
 */
public class PlayerSelCWAdapter extends MediaSelDownAdapter {

	public PlayerSelCWAdapter(Context context, List<VideoItem.Item> list) {
		super(context, list);
	}
}
