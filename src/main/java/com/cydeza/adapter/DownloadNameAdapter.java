/*
 * Lists downloaded videos by name, and each row has a delete button whose tag holds that item's
 * file path. Pressing the button shows a confirmation dialog. Confirming deletes the file, removes
 * the matching DownloadMovieItem rows from the cydeza2.db database, asks the hosting
 * DownloadFreeCWBlueActivity to refresh, and closes the dialog. The dialog and its two buttons
 * live in adapter fields that each press overwrites, and the button shows its pressed image until
 * the dialog is dismissed.
 */
package com.cydeza.adapter;

import android.annotation.SuppressLint;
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

import com.cydeza.coursemanage.DownloadFreeCWBlueActivity;
import com.cydeza.download.DownloadMovieItem;
import com.subzero.huajudicial.R;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 
 * 视频或者直播课程详情名称列表adapter ,可以删除下载过的视频
 *
 */
public class DownloadNameAdapter extends BaseAdapter {
	private List<DownloadMovieItem> list;
	private Context context;
	/**
	 * Holds the most recently shown dialog; the OK and cancel listeners read it only when tapped,
	 * after show has assigned it.
	 */
	private AlertDialog dialog;
	private Button bt_ok, bt_no;
/**
 * 
 * @param context
 * @param list 传递DownloadMovieItem类的集合
 */
	public DownloadNameAdapter(Context context, List<DownloadMovieItem> list) {

		this.context = context;
		this.list = list;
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
		// Views found once per inflated row are cached in a ViewHolder set as the row's tag, so
		// recycled rows skip findViewById.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context, R.layout.item_download_live_cw, null);
			holder.tvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
			holder.ibtnDel = (ImageButton) convertView.findViewById(R.id.ibtnDel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//将当前项在JavaBean中的filePath记录到ImageButton的tag中，方便后期使用。
		holder.ibtnDel.setTag(list.get(position).getFilePath());
		//将当前项在JavaBean中的getMovieName展示在界面中。
		holder.tvCourseName.setText(list.get(position).getMovieName());
		//设置删除按钮监听事件
		holder.ibtnDel.setOnClickListener(new MyOnClick());
		return convertView;
	}

	public class ViewHolder {
		private TextView tvCourseName;
		private ImageButton ibtnDel;
	}

	public class MyOnClick implements View.OnClickListener {

		@SuppressLint("NewApi")
		public void onClick(View v) {
			//判断是否是自定义删除按钮。
			if (v.getId() == R.id.ibtnDel) {
				final ImageButton btn = (ImageButton) v;
				btn.setImageResource(R.drawable.down_del_all_p);
				// The path comes from the tag set at bind time, so a recycled button always
				// deletes the item it currently shows.
				final File file = new File(v.getTag().toString());
				AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
				// 得到布局文件
				View view = View.inflate(context, R.layout.dialog_item, null);
				bt_ok = (Button) view.findViewById(R.id.bt_ok);
				bt_no = (Button) view.findViewById(R.id.bt_no);
				bt_ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						file.delete();
						// The context must be a DownloadFreeCWBlueActivity, because the confirm
						// step casts it to call updateData; only rows whose filePath equals the
						// file's absolute path are removed.
						FinalDb create = FinalDb.create(context, "cydeza2.db");
						String absolutePath = file.getAbsolutePath();
						// 转义单引号，避免路径破坏SQL条件
						create.deleteByWhere(DownloadMovieItem.class, "filePath = '" + absolutePath.replace("'", "''") + "'");
						((DownloadFreeCWBlueActivity) context).updateData();
						dialog.dismiss();
					}
				});
				bt_no.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				builder.setView(view);
				// 去监听dialog的关闭事件
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					// Runs on every dismissal, whether from either button or from cancelling the
					// dialog, and restores the normal delete icon.
					public void onDismiss(DialogInterface dialog) {
						btn.setImageResource(R.drawable.down_del_all);
					}
				});
				dialog = builder.show();
			}
		}
	}
}
