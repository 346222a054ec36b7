/*
 * Runs a video download queue as an Android service. Start intents carry a servicetype code that
 * pauses, resumes, deletes, clears, loads or enqueues items. The queue lives in items, is mirrored
 * in the downloadtask table and is handed to MyApplication, while currentDownloadItems holds the
 * items whose transfer is running, keyed by uuid. startDownloadMovie picks a new item only when
 * that map is empty, preferring failed items (state 5) over waiting ones (4 or 12), and each
 * finish or failure leads back into it, so the queue advances one item at a time. Failures
 * schedule a retry after ten seconds through a Handler.
 */
package com.cydeza.activity.video.download;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydeza.application.MyApplication;
import com.cydeza.util.DirectoryUtil;
import com.cydeza.util.DownloadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;

public class DownloadService extends BaseService {

	/**
	 * Static, so it is shared with any other code in the process; keyed by uuid, it holds the item
	 * of each running transfer, and stopDownload, deleteDownload and the callbacks remove entries
	 * from it.
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Long, DownloadMovieItem> currentDownloadItems = new HashMap<Long, DownloadMovieItem>(); // 获取正在下载的线程map集合
	/**
	 * Queue of items not yet finished; onSuccess removes completed ones, and deleteDownload and
	 * clearAllDownload remove deleted ones.
	 */
	private List<DownloadMovieItem> items = new ArrayList<DownloadMovieItem>();;
	private MyApplication myApplication;
	/**
	 * Raw handle used for every insert, update and delete on downloadtask.
	 */
	private SQLiteDatabase db;
	/**
	 * Object mapper on the same database file, used only to load saved items in case 10.
	 */
	private FinalDb fb;

	/**
	 * Gives the queue back to the application, then stops every running transfer; the loop walks a
	 * copy of the map's values so entries can change while it runs. Pending retries are removed
	 * before the database is closed, so a scheduled startDownloadMovie does not run after
	 * shutdown.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		myApplication.setDownloadItems(items);
		for (DownloadMovieItem running : new ArrayList<DownloadMovieItem>(currentDownloadItems.values())) {
			if (running.getDownloadFile() != null) {
				running.getDownloadFile().stopDownload();
			}
		}
		currentDownloadItems.clear();
		handlerRestartService.removeCallbacks(runableRestarService);
		db.close();
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = (MyApplication) getApplication();
		// The FinalDb handle is made before the raw open; both use cydeza2.db, and OPEN_READWRITE
		// does not create a missing file.
		fb = FinalDb.create(getBaseContext(), "cydeza2.db");
		
		db = SQLiteDatabase.openDatabase(getBaseContext().getDatabasePath("cydeza2.db").getAbsolutePath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	@SuppressLint({ "UseValueOf", "UseValueOf", "UseValueOf" })
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("服务开始");
		if (intent != null) {
			// Falls back to -1 when the extra is absent, which reaches the default branch and does
			// nothing.
			int code = intent.getIntExtra("servicetype", -1);

			// The cache directory is made for every command, since delete and enqueue build file
			// paths under it.
			File file = DirectoryUtil.getCWCacheDirectory();
			file.mkdirs();
			switch (code) {
			case 3:// 停止正在下载的进度
				DownloadMovieItem stopdmi = myApplication.getStopOrStartDownloadMovieItem();
				if (stopdmi != null) {
					stopDownload(stopdmi, false);
				}
				break;
			// Resumes one item: it is marked waiting (4) and saved, then startDownloadMovie begins
			// it only if no other transfer is running; otherwise it waits its turn.
			case 7:
				DownloadMovieItem dmi = myApplication.getStopOrStartDownloadMovieItem();
				if (dmi != null) {
					dmi.setDownloadState(4);// 修改下载状态
					db.update("downloadtask", setDbValues(dmi), "uuid=?", new String[] { dmi.getUuid() + "" });
				}
				startDownloadMovie();
				break;
			case 8:
				DownloadMovieItem delDownload = myApplication.getStopOrStartDownloadMovieItem();
				deleteDownload(delDownload, file.getAbsolutePath(), false);
				break;
			case 9:
				// 清空所有的下载进度
				clearAllDownload();
				break;
			// Loads saved unfinished rows only when the queue is empty, marking each paused (3) in
			// memory only; the rows keep their stored state.
			case 10:
				if (items != null && items.size() != 0) {
				} else {
					items = fb.findAllByWhere(DownloadMovieItem.class, "downloadState != 6");
					if (items != null && items.size() != 0) {
						for (int i = 0; i < items.size(); i++) {
							items.get(i).setDownloadState(3);
						}
					}
					myApplication.setDownloadItems(items);
				}
				break;
			case 11:
				// 把所有下载都变得暂停状态
				setAllDownloadTaskSuspend();
				break;
			case 12:// 结部正在下载的进度
				stopAllDownload();
				break;
			case 13:// 打开所有的暂停的下载
				startAllPausingDownload();
				break;
			// Enqueues either one item from the downloadurl extra or a list from downloadItems;
			// addDownItemToDB gives each a fresh uuid and state 12 before the queue is started.
			case 99:
                DownloadMovieItem startdmi = (DownloadMovieItem) intent.getSerializableExtra("downloadurl");
                if (startdmi != null) {
                    items.add(startdmi);
                    addDownItemToDB(startdmi);
                    startDownloadMovie();
                } else {
                    List<DownloadMovieItem> dmis = (List<DownloadMovieItem>) intent.getSerializableExtra("downloadItems");
                    if (dmis != null) {
                        for (int i = 0; i < dmis.size(); i++) {
                            dmis.get(i).setFilePath(file.getAbsolutePath());
                            items.add(dmis.get(i));
                            addDownItemToDB(dmis.get(i));
                        }
                        myApplication.setDownloadItems(items);
                        startDownloadMovie();
                    }
                }
                break;
			default:
				break;
			}
		}
	}

	/**
	 * Marks every queued item paused in memory and in the table without stopping running
	 * transfers; stopAllDownload handles that part.
	 */
	private void setAllDownloadTaskSuspend() {
		for (int i = 0; i < items.size(); i++) {
			DownloadMovieItem dmi = items.get(i);
			dmi.setDownloadState(3);
			execDbUpdate(dmi);
		}
	}

	/**
	 * 停止下载进度
	 */
	private void stopDownload(DownloadMovieItem dmi, boolean isDel) {
		// Looks up the running entry by uuid, so an item that is queued but not running only logs
		// a message. With isDel false the paused state is saved and the next waiting item is
		// started, keeping one transfer active.
		DownloadMovieItem sdmi = currentDownloadItems.get(dmi.getUuid());
		if (sdmi != null) {
			Toast.makeText(getApplicationContext(), "暂停：" + sdmi.getMovieName(), Toast.LENGTH_SHORT).show();
			sdmi.setDownloadState(3);// 状态变更为暂停
			if (sdmi.getDownloadFile() != null) {
				sdmi.getDownloadFile().stopDownload();
			}
			currentDownloadItems.remove(sdmi.getUuid());
			if (!isDel) {
				execDbUpdate(sdmi);
				startDownloadMovie();
			}
		} else {
			System.out.println("暂停失败,原因是未知的下载状态");
		}
	}

	/**
	 * 结部所有的下载
	 */
	private void stopAllDownload() {
		// Unlike stopDownload, this does not start the next item, so the queue stays idle until a
		// later command.
		for (int i = 0; i < items.size(); i++) {
			DownloadMovieItem sdmi = currentDownloadItems.get(items.get(i).getUuid());
			if (sdmi != null) {
				sdmi.setDownloadState(3);
				if (sdmi.getDownloadFile() != null) {
					sdmi.getDownloadFile().stopDownload();
				}
				currentDownloadItems.remove(sdmi.getUuid());
				execDbUpdate(sdmi);
			}
		}
	}

	/**
	 * 删除下载进度
	 * 
	 * @param dmi
	 *            要删除的对象
	 * @param toPath
	 *            缓存文件路径
	 */
	private void deleteDownload(DownloadMovieItem dmi, String toPath, boolean allDel) {
		// The fallback path matches the name createDownloadThread uses: for typeId 3 and cwId 15
		// the file is toPath/315.
		String delPath = dmi.getFilePath();// 缓存文件地址
		if (TextUtils.isEmpty(delPath)) {
			delPath = toPath + "/" + dmi.getTypeId() + dmi.getCwId();
		}
		DownloadMovieItem running = currentDownloadItems.get(dmi.getUuid());
		if (running != null && running.getDownloadFile() != null) {
			running.getDownloadFile().stopDownload();
		}
		File delFile = new File(delPath);// 销毁文件路径
		if (delFile != null) {
			// On a successful delete the item leaves the queue and the running map, and its row is
			// dropped unless allDel is set; when the file cannot be deleted, for example because
			// it was never written, the item still leaves the queue and its row is dropped.
			if (delFile.delete()) {
				items.remove(dmi);
				currentDownloadItems.remove(dmi.getUuid());
				if (!allDel) {
					String sql = "DELETE from downloadtask WHERE typeId=" + dmi.getTypeId() + " AND cwId=" + dmi.getCwId();
					db.execSQL(sql);
				}
			} else {
				items.remove(dmi);
				// 如果删除没有成功，就从数据库里删除
				String sql = "DELETE from downloadtask WHERE typeId=" + dmi.getTypeId() + " AND cwId=" + dmi.getCwId();
				db.execSQL(sql);
			}
		}
	}

	/**
	 * 清空所有的下载进度
	 */
	private void clearAllDownload() {
		// Rows are deleted by typeId and cwId, and each item's transfer is stopped and its file
		// removed before the lists are cleared.
		for (int i = 0; i < items.size(); i++) {
			int typeId = items.get(i).getTypeId();
			int cwId = items.get(i).getCwId();
			String sql = "DELETE from downloadtask WHERE typeId=" + typeId + " AND cwId=" + cwId;
			db.execSQL(sql);
			if (items.get(i).getDownloadFile() != null) {
				items.get(i).getDownloadFile().stopDownload();
			}
			if (!TextUtils.isEmpty(items.get(i).getFilePath())) {
				new File(items.get(i).getFilePath()).delete();
			}

		}
		items.clear();
		currentDownloadItems.clear();// 移除现有正在下载的任务
		// The application's list is cleared too, since cases 10 and 99 hand it this queue.
		myApplication.getDownloadItems().clear();
	}

	/**
	 * 开启所有暂停了的下载
	 */
	private void startAllPausingDownload() {
		// Every queued item, including one already running, is set to waiting (4) and saved;
		// startDownloadMovie then starts one only if none is running.
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setDownloadState(4);
			db.update("downloadtask", setDbValues(items.get(i)), "uuid=?", new String[] { items.get(i).getUuid() + "" });
		}
		startDownloadMovie();
	}

	/**
	 * 添加下载对象到数据库
	 */
	private void addDownItemToDB(DownloadMovieItem item) {
		if (item != null) {
			// The uuid is the current time in milliseconds and becomes the row key used by later
			// updates; state 12 marks the new item as waiting.
			item.setUuid(System.currentTimeMillis());
			item.setDownloadState(12);
			db.insert("downloadtask", null, setDbValues(item));
		}
	}

	private Handler handlerRestartService = new Handler();

	/**
	 * Posted after a failure to call startDownloadMovie again ten seconds later; onDestroy removes
	 * it.
	 */
	Runnable runableRestarService = new Runnable() {
		@Override
		public void run() {
			startDownloadMovie();
		}

	};

	/**
	 * 开始下载进度
	 */
	public void startDownloadMovie() {
		// Nothing is started while any transfer runs. The first pass picks the first item in state
		// 5, so a failed download is retried before new ones; the second picks the first in state
		// 4 or 12. Each pass returns after one start.
		if (currentDownloadItems.size() == 0) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getDownloadState() == 5) {// 优先下载出错的进度
					DownloadMovieItem dmi = items.get(i);
					currentDownloadItems.put(dmi.getUuid(), dmi);
					createDownloadThread(dmi);
					return;
				}
			}
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getDownloadState() == 4 || items.get(i).getDownloadState() == 12) {// 开始下载等待下载的进度
					DownloadMovieItem dmi = items.get(i);
					currentDownloadItems.put(dmi.getUuid(), dmi);
					createDownloadThread(dmi);
					return;
				}
			}
		}
	}

	/**
	 * 创建下载任务线程
	 * 
	 * @param dmi
	 */
	private void createDownloadThread(DownloadMovieItem dmi) {
		// The file is named by typeId followed by cwId in the cache directory, and the path is
		// stored on the item so later deletes find it.
		File f = new File(DirectoryUtil.getCWCacheDirectory().getAbsoluteFile(), dmi.getTypeId() + "" + dmi.getCwId());
		dmi.setFilePath(f.getAbsolutePath());
		dmi.setDownloadState(2);
		dmi.setDownloadFile(createDownloadThread(dmi, f));// 启动一个下载进程
	}

	private DownloadFile createDownloadThread(final DownloadMovieItem dmi, File f) {
		DownloadFile downFile = new DownloadFile().startDownloadFileByUrl(dmi.getDownloadUrl(), f.getAbsolutePath(), new AjaxCallBack<File>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long count, long current) {
				dmi.setProgressCount(count);// 设置总大小
				dmi.setCurrentProgress(current);// 设置当前大小
				if (count != 0) {
					int p = (int) (((current * 100) / count));
					dmi.setPercentage(p + "%");
				} else {
					dmi.setPercentage("0%");
				}
				dmi.setDownloadState(2);
				dmi.setCurrentSize(current / 1024);
			}

			@Override
			public void onSuccess(File t) {
				dmi.setDownloadState(6);// 完成状态
                execDbUpdate(dmi);
                currentDownloadItems.remove(dmi.getUuid());
                items.remove(dmi);
                DownloadService.this.startDownloadMovie();// 看有没有下一个要下载的文件
                return;
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				dmi.setDownloadState(5);// 出错
				currentDownloadItems.remove(dmi.getUuid());
				handlerRestartService.postDelayed(runableRestarService, 10000);
			}
		});
		return downFile;
	}

	/**
	 * Rewrites every column of the row whose uuid matches; uuid is also bound in the SET list, so
	 * it stays the same.
	 */
	private void execDbUpdate(DownloadMovieItem dmi){
		// Rows are matched by uuid.
		String sql = "UPDATE downloadtask SET movieId=?,movieName=?,classId=?"
				+ ",fileSize=?,typeId=?,cwId="
				+ "?,currentProgress=?,percentage=?,filePath=?"
				+ ",downloadUrl=?,uuid=?,progressCount=?,downloadState="
				+ "?,setCount=? WHERE uuid=?";
		db.execSQL(sql, new Object[] { String.valueOf(dmi.getMovieId()), String.valueOf(dmi.getMovieName()),
				String.valueOf(dmi.getClassId()), String.valueOf(dmi.getFileSize()), dmi.getTypeId(), dmi.getCwId(),
				dmi.getCurrentProgress(), String.valueOf(dmi.getPercentage()), String.valueOf(dmi.getFilePath()),
				String.valueOf(dmi.getDownloadUrl()), dmi.getUuid(), dmi.getProgressCount(), dmi.getDownloadState(),
				String.valueOf(dmi.getSetCount()), String.valueOf(dmi.getUuid()) });
	}
	
	/**
	 * Builds the full column set for insert and db.update; uuid is stored as text, matching the
	 * string whereArgs used with db.update.
	 */
	private ContentValues setDbValues(DownloadMovieItem dmi) {
		ContentValues values = new ContentValues();
		values.put("id", dmi.getId());
		values.put("classId", dmi.getClassId());
		values.put("editState", dmi.isEditState());
		values.put("movieName", dmi.getMovieName());
		values.put("fileSize", dmi.getFileSize());
		values.put("typeId", dmi.getTypeId());
		values.put("cwId", dmi.getCwId());
		values.put("currentProgress", dmi.getCurrentProgress());
		values.put("isSelected", dmi.isSelected());
		values.put("percentage", dmi.getPercentage());
		values.put("filePath", dmi.getFilePath());
		values.put("downloadUrl", dmi.getDownloadUrl());
		values.put("uuid", dmi.getUuid().toString());
		values.put("progressCount", dmi.getProgressCount());
		values.put("downloadState", dmi.getDownloadState());
		values.put("setCount", dmi.getSetCount());
		values.put("movieId", dmi.getMovieId());
		return values;
	}

}
