/*
 * Manages download tasks kept in two places at once: the static DownloadService.items list and
 * rows of the downloadtask table in cydeza2.db. Each method that changes a task updates both, then
 * usually calls startDownloadMovie, which runs at most one transfer at a time. The callbacks of a
 * running transfer move it to state 6 on success, or to state 5 on failure and retry after ten
 * seconds, and then pick the next task. States 3 and 4 come from stopping and from queueing, and
 * initItems forces every loaded task to state 3.
 */
package com.cydeza.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.cydeza.util.DirectoryUtil;
import com.cydeza.util.DownloadFile;
import com.cydeza.util.UIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;

public class DownloadUtil {

	/**
	 * Opens the file by path on every call; each caller closes it again once its statements are
	 * done.
	 */
	private SQLiteDatabase getDB(Context context) {
		String file = context.getDatabasePath("cydeza2.db").getAbsolutePath();
		return SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * 删除下载任务
	 * @param dmi
	 * @param context
	 * void
	 */
	public void deleteItem(DownloadMovieItem dmi,Context context) {
		if (dmi == null) {
			return;
		}
		// The task leaves the shared list first, so the next UI refresh no longer shows it. Its
		// row is then deleted by typeId and cwId rather than uuid, so every row with both values
		// goes.
		DownloadService.items.remove(dmi);

		// 从数据库中删除
		SQLiteDatabase db = getDB(context);
		db.execSQL("DELETE from downloadtask WHERE typeId=? AND cwId=?",
				new Object[]{dmi.getTypeId(), dmi.getCwId()});
		db.close();

		// 停止下载任务
		if (dmi.getDownloadFile() != null) {
			dmi.getDownloadFile().stopDownload();
		}

		// 删除文件
		String CACHE_ROOT = DirectoryUtil.getCWCacheDirectory().getAbsolutePath();
		String filePath = dmi.getFilePath();
		if (TextUtils.isEmpty(filePath)) {
			// With no stored path, the file name is the text of typeId followed by cwId, the same
			// name createDownloadThread uses; typeId 7 and cwId 42 give CACHE_ROOT/742.
			filePath = CACHE_ROOT + "/" + dmi.getTypeId() + dmi.getCwId();
		}
		new File(filePath).delete();
	}

	public void deleteItem(String downloadUrl, Context context) {
		// Deletes only the first task whose URL matches; the break also stops the loop from
		// running on after the list has shrunk.
		List<DownloadMovieItem> items = DownloadService.items;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getDownloadUrl().equals(downloadUrl)) {
				new DownloadUtil().deleteItem(items.get(i), context);
				break;
			}
		}
	}

	/**
	 * 数据库跟新
	 * @param item
	 * @param context
	 * void
	 */
	public void execDbUpdate(DownloadMovieItem item, Context context) {
		// Rows are matched by uuid, so only this item's row receives these values.
		SQLiteDatabase db = getDB(context);
		// The last argument is the uuid in string form, the same form setDbValues stores. Unlike
		// setDbValues, this statement leaves id, editState and isSelected untouched.
		db.execSQL("UPDATE downloadtask"
				+ " SET movieId=?,movieName=?,classId=?,fileSize=?,typeId=?,cwId=?,"
				+ "currentProgress=?,percentage=?,filePath=?,downloadUrl=?,"
				+ "uuid=?,progressCount=?,downloadState=?,setCount=?"
				+ " WHERE uuid=?",
				new Object[]{item.getMovieId(), item.getMovieName(), item.getClassId(), item.getFileSize(),
						item.getTypeId(), item.getCwId(), item.getCurrentProgress(), item.getPercentage(),
						item.getFilePath(), item.getDownloadUrl(), item.getUuid(), item.getProgressCount(),
						item.getDownloadState(), item.getSetCount(), "" + item.getUuid()});
		db.close();
	}

	/**
	 * 开始所有停止的
	 * @param context
	 * void
	 */
	public void startAllPausingDownload(Context context) {
		// Example: states [3, 3, 2] become [4, 4, 2] and are saved, and then startDownloadMovie
		// returns without starting anything because one task is already in state 2.
		SQLiteDatabase db = getDB(context);

		for (int i = 0; i < DownloadService.items.size(); i++) {
			if (DownloadService.items.get(i).getDownloadState() == 3) {
				DownloadService.items.get(i).setDownloadState(4);
				db.update("downloadtask", new DownloadUtil().setDbValues(DownloadService.items.get(i)), "uuid=?", new String[]{"" + DownloadService.items.get(i).getUuid()});
			}
		}

		db.close();
		new DownloadUtil().startDownloadMovie(context);
	}

	public void setItemWatting(DownloadMovieItem dmi, Context context) {
		// Only queues the task in state 4 and saves it; nothing starts until startDownloadMovie
		// runs.
		if (dmi == null) {
			return;
		}
		SQLiteDatabase db = getDB(context);

		dmi.setDownloadState(4);
		db.update("downloadtask", new DownloadUtil().setDbValues(dmi), "uuid=?", new String[]{"" + dmi.getUuid()});

		db.close();


	}

	/**
	 * 开始下载
	 * @param context
	 * void
	 */
	public void startDownloadMovie(Context context) {

		// At most one task runs at a time: any task in state 2 stops the search. Otherwise the
		// first task in state 5 goes before the first in state 4. For example, [4, 5, 4] starts
		// index 1.
		boolean isExist = false;
		for (int i = 0; i < DownloadService.items.size(); i++) {
			if (DownloadService.items.get(i).getDownloadState() == 2) {
				isExist = true;
			}
		}
		if (isExist) {
			return;
		}

		for (int i = 0; i < DownloadService.items.size(); i++) {
			if (DownloadService.items.get(i).getDownloadState() == 5) {

				createDownloadThread(DownloadService.items.get(i), context);
				return;
			}
		}

		for (int i = 0; i < DownloadService.items.size(); i++) {
			if (DownloadService.items.get(i).getDownloadState() == 4) {

				createDownloadThread(DownloadService.items.get(i), context);
				return;
			}
		}
	}

	private void createDownloadThread(DownloadMovieItem dmi, Context context) {
		// The task's path and state 2 are set before the transfer starts, so a later
		// startDownloadMovie already sees a task in state 2.
		File file = new File(DirectoryUtil.getCWCacheDirectory().getAbsoluteFile(), "" + dmi.getTypeId() + dmi.getCwId());
		dmi.setFilePath(file.getAbsolutePath());
		dmi.setDownloadState(2);
		dmi.setDownloadFile(createDownloadThread(dmi, file, context));
	}

	/**
	 * 停止所有下载任务
	 * @param context
	 * void
	 */
	public void stopAllDownload(Context context) {
		// Every listed task goes to state 3 and is saved, whether it was running, queued or
		// failed.
		for (int i = 0; i < DownloadService.items.size(); i++) {
			stopDownload(DownloadService.items.get(i), context);
		}
	}

	/**
	 * 停止下载
	 * @param item
	 * @param context
	 * void
	 */
	public void stopDownload(DownloadMovieItem item, Context context) {
		if (item == null) {
			return;
		}

		// The state is set before stopping, and execDbUpdate writes state 3 to the row afterwards.
		item.setDownloadState(3);
		if (item.getDownloadFile() != null) {
			item.getDownloadFile().stopDownload();
		}
		execDbUpdate(item, context);
	}

	/**
	 * 创建下载线程，并开始下载任务
	 * @param dmi
	 * @param file
	 * @param context
	 * @return
	 * DownloadFile
	 */
	private DownloadFile createDownloadThread(final DownloadMovieItem dmi, final File file, final Context context) {
		DownloadFile df = new DownloadFile().startDownloadFileByUrl(dmi.getDownloadUrl(), file.getAbsolutePath(), new AjaxCallBack<File>() {
			@Override
			public void onLoading(long count, long current) {
				// Totals and progress are kept on the shared item, and the UI timer reads them
				// from there on its next tick.
				dmi.setProgressCount(count);
				dmi.setCurrentProgress(current);

				if (count != 0) {

					// Multiplying before dividing keeps the integer percent exact; current 512 of
					// count 2048 gives 25%. The count != 0 test avoids a division by zero.
					int percent = (int) (100 * current / count);
					dmi.setPercentage(percent + "%");
				} else {
					dmi.setPercentage("0%");
				}

				// Stored in KB, rounded down by integer division; 5000 bytes give 4.
				dmi.setCurrentSize(current / 1024);
			}

			@Override
			public void onSuccess(File t) {
				// The row keeps state 6, so initItems skips it later; the task leaves the list and
				// the next queued task starts.
				dmi.setDownloadState(6);
				DownloadService.items.remove(dmi);
				execDbUpdate(dmi, context);

				startDownloadMovie(context);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// State 5 makes this task the first choice of startDownloadMovie. After a no-space
				// message, stopAllDownload moves every task to state 3, including this one, so no
				// retry picks it up.
				dmi.setDownloadState(5);

				if (strMsg != null && strMsg.toLowerCase().contains("no space")) {
					UIUtil.showToast("内存不足，请清理手机内存！");
					stopAllDownload(context);
				} else {
					// In about ten seconds startDownloadMovie runs again; with no task in state 2,
					// the first task in state 5 starts again.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startDownloadMovie(context);
						}
					}, 10 * 1000);
				}

			}

			@Override
			public void onStart() {
			}

		});
		return df;
	}

	/**
	 * 删除选中项
	 * @param context
	 * void
	 */
	public void deleteSelItem(Context context) {
		// deleteItem removes from DownloadService.items, so the loop runs over a copy; removing
		// from the live list while looping over it would skip items or throw.
		List<DownloadMovieItem> items = new ArrayList<DownloadMovieItem>();
		for (int i = 0; i < DownloadService.items.size(); i++) {
			items.add(DownloadService.items.get(i));
		}
		for (DownloadMovieItem item : items) {
			if (item.isSelected()) {
				new DownloadUtil().deleteItem(item, context);
			}
		}
	}

	/**
	 * 删除下载列表
	 * @param context
	 * void
	 */
	public void deleteAllItem(Context context) {
		// It copies the list for the same reason as deleteSelItem, and then deletes each task,
		// stopping its transfer and removing its file.
		List<DownloadMovieItem> items = new ArrayList<DownloadMovieItem>();
		for (int i = 0; i < DownloadService.items.size(); i++) {
			items.add(DownloadService.items.get(i));
		}
		for (DownloadMovieItem item : items) {
			new DownloadUtil().deleteItem(item, context);
		}
	}

	/**
	 * 添加数据库下载记录
	 * @param item
	 * @param context
	 * void
	 */
	public void addDownItemToDB(DownloadMovieItem item, Context context) {
		if (item == null) {
			return;
		}

		// The uuid comes from the millisecond clock, and later updates find the row by it; the
		// state and uuid are set on the caller's object too.
		item.setUuid(System.currentTimeMillis());
		item.setDownloadState(4);

		SQLiteDatabase db = getDB(context);
		db.insert("downloadtask", null, setDbValues(item));
		db.close();
	}

	/**
	 * 数据库中字段
	 * @param item
	 * @return
	 * ContentValues
	 */
	public ContentValues setDbValues(DownloadMovieItem item) {
		// Builds one full row, including the flags isSelected and editState, for the insert in
		// addDownItemToDB and for the uuid-keyed updates; the uuid is stored as a string.
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", item.getId());
		contentValues.put("classId", item.getClassId());
		contentValues.put("editState", item.isEditState());
		contentValues.put("movieName", item.getMovieName());
		contentValues.put("fileSize", item.getFileSize());
		contentValues.put("typeId", item.getTypeId());
		contentValues.put("cwId", item.getCwId());
		contentValues.put("currentProgress", item.getCurrentProgress());
		contentValues.put("isSelected", item.isSelected());
		contentValues.put("percentage", item.getPercentage());
		contentValues.put("filePath", item.getFilePath());
		contentValues.put("downloadUrl", item.getDownloadUrl());
		contentValues.put("uuid", item.getUuid().toString());
		contentValues.put("progressCount", item.getProgressCount());
		contentValues.put("downloadState", item.getDownloadState());
		contentValues.put("setCount", item.getSetCount());
		contentValues.put("movieId", item.getMovieId());
		return contentValues;
	}

	/**
	 * 加载items
	 * @param context
	 * void
	 */
	public void initItems(Context context) {
		FinalDb fdb = FinalDb.create(context, "cydeza2.db");

		// This replaces the shared list reference instead of filling the old list, and it loads
		// every task whose row is not in state 6.
		DownloadService.items = fdb.findAllByWhere(DownloadMovieItem.class, "downloadState != 6");
		if (DownloadService.items == null || DownloadService.items.size() == 0) {
			return;
		}

		for (int i = 0; i < DownloadService.items.size(); i++) {
			// Every loaded task is shown as state 3 after loading, but its row keeps the old state
			// until the next save.
			DownloadService.items.get(i).setDownloadState(3);
		}
	}

	/**
	 * 添加item
	 * @param item
	 * @param context
	 * void
	 */
	public void addItem(DownloadMovieItem item, Context context) {
		// The same object goes into the list and the database, so the uuid and state 4 set by
		// addDownItemToDB appear in the list too; no download starts here.
		DownloadService.items.add(item);
		new DownloadUtil().addDownItemToDB(item, context);
	}
}
