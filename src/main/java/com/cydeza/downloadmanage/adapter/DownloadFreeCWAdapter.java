/*
 * Lists downloaded videos by name, each row having a delete button that opens a confirmation
 * dialog. getView stores the item's file path as the button's tag and attaches a new MyOnClick,
 * which reads that tag at click time. Confirming removes the matching database row, then the file,
 * and asks the hosting DownloadFreeCWActivity to reload. The dialog and its two buttons live in
 * adapter fields, so each click replaces what the previous one stored.
 */
package com.cydeza.downloadmanage.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.download.DownloadMovieItem;
import com.cydeza.downloadmanage.activity.DownloadFreeCWActivity;
import com.cydeza.util.DBHelper;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Adapter 课程列表界面视频列表
 */
public class DownloadFreeCWAdapter extends BaseAdapter {
	private Context context;
	private List<DownloadMovieItem> list;
	/**
	 * Replaced on each delete click; the OK and cancel listeners dismiss whatever dialog this
	 * field holds when they run.
	 */
	private AlertDialog dialog;
	private Button bt_ok;
	private Button bt_no;

	public DownloadFreeCWAdapter(Context context, List<DownloadMovieItem> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the DownloadMovieItem at that position.
	 */
	public Object getItem(int i) {
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		// A row view is inflated and its holder cached in the view tag only when none is passed
		// in; a recycled view reuses its cached holder.
		if (view == null) {
			holder = new ViewHolder();
			view = LinearLayout.inflate(context, R.layout.item_download_cw, null);
			holder.tvCourseName = (TextView) view.findViewById(R.id.tvCourseName);
			holder.ibtnDel = (ImageButton) view.findViewById(R.id.ibtnDel);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The path must be reset on every bind, because a recycled button still carries the
		// previous row's path in its tag.
		holder.ibtnDel.setTag(list.get(position).getFilePath());
		holder.tvCourseName.setText(list.get(position).getMovieName());
		// The listener keeps no per-row state, since the path travels in the button tag.
		holder.ibtnDel.setOnClickListener(new MyOnClick());
		return view;
	}

	// 删除按钮监听
	public class MyOnClick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtnDel:
				final ImageButton ibtnDel = (ImageButton) v;
				// Shows the pressed icon while the dialog is open; the dismiss listener below
				// restores the normal icon however the dialog closes.
				ibtnDel.setImageResource(R.drawable.down_del_all_p);
				final File file = new File(v.getTag().toString());
				AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
				View dialogview = View.inflate(context, R.layout.dialog_item, null);
				bt_ok = (Button) dialogview.findViewById(R.id.bt_ok);
				bt_no = (Button) dialogview.findViewById(R.id.bt_no);
				bt_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The file is deleted after the database row, and kept if that fails. The row
						// matches only when its stored filePath equals this absolute form of the path.
						DbManager db = DBHelper.getInstance();
						WhereBuilder b = WhereBuilder.b("filePath", "=", file.getAbsolutePath());
						try {
							db.delete(DownloadMovieItem.class, b);
							file.delete();
						} catch (DbException e) {
							UIUtil.showToast(e.toString());
						}
						((DownloadFreeCWActivity) context).updateData();
						// Dismissing fires the dismiss listener, which restores the delete icon.
						dialog.dismiss();
					}
				});
				bt_no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				builder.setView(dialogview);
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						ibtnDel.setImageResource(R.drawable.down_del_all);
					}
				});
				// show() creates and displays the dialog; keeping the result lets both button
				// listeners dismiss it.
				dialog = builder.show();
				break;

			default:
				break;
			}

		}
	}

	public class ViewHolder {
		private TextView tvCourseName;
		private ImageButton ibtnDel;
	}
}
