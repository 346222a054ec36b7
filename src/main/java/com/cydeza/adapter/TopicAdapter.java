/*
 * Shows a list of Bean answers in item_question rows, each with a text and a check icon. Unlike
 * the other adapters here, getItem returns the Bean itself, and getView uses it to read
 * isSelected. That value picks the checked or unchecked drawable, and the Bean's name fills the
 * text. Rows are inflated once and reused through a ViewHolader tag.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeza.bean.Bean;
import com.subzero.huajudicial.R;

import java.util.List;

/**
 * @description : 话题列表适配器
 */

public class TopicAdapter extends BaseAdapter {
	private Context context;
	private List<Bean> list;
	/**
	 * Overwritten on each getView call with the current row's selection and read only within that
	 * call, so its initial true never reaches a row.
	 */
	boolean isSingle = true;
	public TopicAdapter(Context context, List<Bean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Bean getItem(int position) {
		// Returns the Bean at that index, so getView can read its isSelected flag.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolader holader = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_question, null);
			holader = new ViewHolader();
			holader.answer_text = (TextView) convertView
					.findViewById(R.id.answer_text);
			holader.iv_answer = (ImageView) convertView
					.findViewById(R.id.iv_answer);
			convertView.setTag(holader);
		} else {
			holader = (ViewHolader) convertView.getTag();
		}
		// Example: a Bean with isSelected false gets global_checked_set1. Both branches set the
		// background so a recycled row drops the icon of its earlier item.
		isSingle = getItem(position).isSelected;
		//根据是否选中设置图标
		if(isSingle){
			holader.iv_answer.setBackgroundResource(R.drawable.global_checked_set);
		}else {
			holader.iv_answer.setBackgroundResource(R.drawable.global_checked_set1);
		}
		holader.answer_text.setText(list.get(position).name);
		return convertView;
	}

	/**
	 * Holds the answer text and icon views for reuse.
	 */
	private class ViewHolader {
		public TextView answer_text;
		public ImageView iv_answer;
	}
}
