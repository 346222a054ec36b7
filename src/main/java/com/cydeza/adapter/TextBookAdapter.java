/*
 * Shows textbook rows with a cover image, a title and a description. Tapping the description area
 * opens the row's link as a VIEW intent, and falls back to a toast. Images are loaded through the
 * global xUtils image manager. Row widgets are cached in a ViewHolder tag.
 */
package com.cydeza.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.bean.TextBooksBean;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.ImageManager;
import org.xutils.x;

public class TextBookAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Read by index on every getView call, so positions must stay within its size.
	 */
	private ArrayList<TextBooksBean.TextBooks> textList;

	public TextBookAdapter(Context context, ArrayList<TextBooksBean.TextBooks> textList) {
		this.context = context;
		this.textList = textList;
	}

	@Override
	public int getCount() {
		return textList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the textbook record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 优化convertView
		ViewHolder viewHolder = null;
		// A view is inflated only when none is recycled, and its holder is kept as the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_homepage_textbook,
					null);
			viewHolder.iv_textbook_teaching = (ImageView) convertView.findViewById(R.id.iv_textbook_teaching);
			viewHolder.ll_textbook_intro = (RelativeLayout) convertView.findViewById(R.id.ll_textbook_intro);
			viewHolder.tv_textbook_teaching = (TextView) convertView.findViewById(R.id.tv_textbook_teaching);
			viewHolder.tv_textbook_intro = (TextView) convertView.findViewById(R.id.tv_textbook_intro);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//点击跳转
		String path = textList.get(position).link;
		// A new listener is set per bind so a recycled row opens its current link.
		viewHolder.ll_textbook_intro.setOnClickListener(new MyOnClick(path));
		// Fetched on every bind rather than stored. This bind uses the default image options.
		ImageManager im = x.image();
		im.bind(viewHolder.iv_textbook_teaching,
				textList.get(position).photo);
		viewHolder.tv_textbook_teaching.setText(textList.get(position).title);
		viewHolder.tv_textbook_intro.setText(textList.get(position).content);
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_textbook_teaching;
		private RelativeLayout ll_textbook_intro;
		private TextView tv_textbook_teaching;
		private TextView tv_textbook_intro;
	}
	/**
	 * 点击跳转路径触发事件
	 */
	public class MyOnClick implements View.OnClickListener{
		private String path;
		/**
		 * Stored unchanged, and checked only at click time.
		 */
		public MyOnClick(String path) {
			super();
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			// A null link only shows a toast. Any other string is parsed as given, and
			// the same toast is shown if no app handles the URI.
			if(path != null){
				Intent intent=new Intent();
				// This string is the value of Intent.ACTION_VIEW, so the system picks an app that
				// handles the URI's scheme.
				intent.setAction("android.intent.action.VIEW");
				Uri content_url=Uri.parse(path);
				intent.setData(content_url);
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// The same message as the null case, so the user cannot tell which failure
					// occurred.
					Toast.makeText(context, "请求路径有错误", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(context, "请求路径有错误", Toast.LENGTH_LONG).show();
			}
		}
		
	}
}
