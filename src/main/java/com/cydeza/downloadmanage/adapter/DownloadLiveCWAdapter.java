/*
 * Lists downloaded live-course videos, one row per DownloadMovieItem with its name and a delete
 * button. Each bind gives the button a clDel listener holding that row's file path, so the path is
 * fixed when the row is bound. Confirming in the dialog deletes the database row whose filePath
 * equals the file's absolute path, then the file itself, and then makes DownloadLiveCWActivity
 * reload its data.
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
import android.widget.TextView;

import com.cydeza.download.DownloadMovieItem;
import com.cydeza.downloadmanage.activity.DownloadLiveCWActivity;
import com.cydeza.util.DBHelper;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * @Description: Adapter 课程列表界面视频列表
 */
public class DownloadLiveCWAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public, so code holding the adapter reaches the same list it displays; getCount reads its
	 * size on every call.
	 */
	public List<DownloadMovieItem> list;
	private AlertDialog dialog;
	private Button bt_ok;
	private Button bt_no;

	public DownloadLiveCWAdapter(Context context, List<DownloadMovieItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position, not the item at it.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		// A view is inflated only when none is passed in; otherwise its cached holder is reused.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_download_cw, null);
			holder.tvCourseName = (TextView) view.findViewById(R.id.tvCourseName);
			holder.ibtnDel = (ImageButton) view.findViewById(R.id.ibtnDel);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.tvCourseName.setText(list.get(position).getMovieName());
		// A new clDel is built on every bind, so a recycled button always deletes the path of the
		// row it now shows.
		holder.ibtnDel.setOnClickListener(new clDel(list.get(position).getFilePath()));

		return view;
	}

	public class ViewHolder {
		private TextView tvCourseName;
		private ImageButton ibtnDel;
	}

	/**
	 * Captures one row's file path at bind time and runs the confirm-then-delete flow for it.
	 */
	private class clDel implements View.OnClickListener {

		private String filePath;

		clDel(String filePath) {
			this.filePath = filePath;
		}

		@Override
		public void onClick(View v) {
			final ImageButton ibtnDel = (ImageButton) v;
			// Shows the pressed icon while the dialog is open; the dismiss listener restores the
			// normal one.
			ibtnDel.setImageResource(R.drawable.down_del_all_p);
			final File file = new File(filePath);
			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
			View dialogView = View.inflate(context, R.layout.dialog_item, null);
			bt_ok = (Button) dialogView.findViewById(R.id.bt_ok);
			bt_no = (Button) dialogView.findViewById(R.id.bt_no);
			bt_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DbManager db = DBHelper.getInstance();
					// Matches on the absolute form of the path, so a row whose stored path is in
					// another form does not match and stays.
					WhereBuilder b = WhereBuilder.b("filePath", "=", file.getAbsolutePath());
					try {
						db.delete(DownloadMovieItem.class, b);
						file.delete();
					} catch (DbException e) {
						// The file is kept when the row cannot be deleted; the error is shown
						// and updateData still runs afterwards.
						UIUtil.showToast(e.toString());
					}
					((DownloadLiveCWActivity) context).updateData();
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
			builder.setView(dialogView);
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					ibtnDel.setImageResource(R.drawable.down_del_all);
				}
			});
			// The shown dialog is kept in the field that both button listeners dismiss.
			dialog = builder.show();
		}
	}
}
