/*
 * Shows the download task list shared through the static DownloadService.items, redraws it once a
 * second, and lets the user start or pause all tasks or enter an edit mode to select and delete
 * tasks. On first display with an empty list it loads stored tasks through DownloadUtil and starts
 * DownloadService. A Timer thread posts a message each second, and doActionHandler rebinds the
 * adapter to the current list and redraws it on the handler's thread. onCreateView must run
 * initView before any click, and onDestroyView stops the timer and drops queued refresh messages.
 */
package com.cydeza.download;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadFragment extends Fragment implements DownloadConst,
		View.OnClickListener {

	private ListView listView;
	private TextView tvDelete;
	public static TextView tvAllStart;
	public static TextView tvAllPause;
	public Button btnSelAll;

	private RelativeLayout rlFooter;//选择全部按钮布局
	private RelativeLayout rlSelAll;
	private Button btnDelete;

	private View view;

	/**
	 * Created in initView and cancelled and nulled in onDestroyView; a cancelled Timer cannot
	 * schedule again, so each new view builds a fresh one.
	 */
	private Timer timerRefresh;
	private DownloadAdapter adapter;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_downlod_course, container,
				false);
		initView();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		timerRefresh = new Timer();
		listView = (ListView) view.findViewById(R.id.download_listview);

		tvAllStart = (TextView) view.findViewById(R.id.tvAllStart);// 全部开始
		tvAllPause = (TextView) view.findViewById(R.id.tvAllPause);// 全部暂停
		tvDelete = (TextView) view.findViewById(R.id.tvDelete);// 删除按钮

		rlFooter = (RelativeLayout) view.findViewById(R.id.rlFooter);//选择全部按钮布局

		rlSelAll = (RelativeLayout) view.findViewById(R.id.rlSelAll);
		btnSelAll = (Button) view.findViewById(R.id.btnSelAll);
		btnDelete = (Button) view.findViewById(R.id.btnDelete);

		// The footer with select-all and delete is shown only while setEditState has edit mode on.
		rlFooter.setVisibility(View.GONE);//默认隐藏
		// 加载items
		if (DownloadService.items.size() == 0) {
			// Runs only when the shared list is empty: initItems replaces DownloadService.items
			// with the stored tasks not in state 6, and then the service is started.
			new DownloadUtil().initItems(getActivity());
			new DownloadUtil().initItems(getActivity());

			Intent it = new Intent(getActivity(), DownloadService.class);
			getActivity().startService(it);
		}
		// The adapter gets the list reference held at this moment; the refresh handler passes the
		// list again on each tick because initItems can replace that reference.
		adapter = new DownloadAdapter(getActivity(), this, listView, DownloadService.items);
		startRefreshTask();
		tvDelete.setOnClickListener(this);
		tvAllStart.setOnClickListener(this);
		tvAllPause.setOnClickListener(this);
		rlSelAll.setOnClickListener(this);
		btnSelAll.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
	}

	/**
	 * The timer thread must not touch views, so it only posts what=1 here, and this handler
	 * rebinds and redraws the adapter on its own thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler doActionHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				adapter.setMovies(DownloadService.items);
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * The first tick comes after 1000 ms and then one every 1000 ms until onDestroyView cancels
	 * the timer.
	 */
	private void startRefreshTask() {
		timerRefresh.schedule(new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				doActionHandler.sendMessage(msg);

			}
		}, 1000, 1000);

	}

	/**
	 * Without the cancel and removeMessages, ticks would keep redrawing an adapter whose view is
	 * already gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (timerRefresh != null) {
			timerRefresh.cancel();
			timerRefresh = null;
		}
		doActionHandler.removeMessages(1);
	}

	/**
	 * True means the next delete-label click enters edit mode; setEditState flips it at the end of
	 * every call, even when the list is empty and the footer stays hidden.
	 */
	private boolean flag = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvDelete: {
			setEditState();
		}
			break;

		case R.id.btnDelete:
			// If the deleted items included the one in state 2, none is left in state 2, so
			// startDownloadMovie starts the first item in state 5, or else the first in state 4.
			deleteSelItem();
			new DownloadUtil().startDownloadMovie(getActivity());
			break;

		case R.id.btnSelAll:
			selAll();
			break;

		case R.id.rlSelAll:
			selAll();
			break;

		case R.id.tvAllStart:
			//开始所有选项
			UIUtil.showToast("任务全部开始");
			// The two label colors show which of the global start and pause actions was used last.
			tvAllStart.setTextColor(getResources().getColor(R.color.blue_main));
			tvAllPause.setTextColor(getResources().getColor(R.color.tv_gray_sh));
			new DownloadUtil().startAllPausingDownload(getActivity());
			break;
		case R.id.tvAllPause:
			//停止所有选项
			UIUtil.showToast("任务全部暂停");
			tvAllStart.setTextColor(getResources()
					.getColor(R.color.tv_gray_sh));
			tvAllPause.setTextColor(getResources().getColor(R.color.blue_main));
			new DownloadUtil().stopAllDownload(getActivity());
			break;

		default:
			break;
		}
	}

	private void deleteSelItem() {
		// Deletion goes ahead only if at least one shared item is selected; otherwise a toast is
		// shown and nothing in the list, database or storage changes.
		boolean flag = false;
		for (int i = 0; i < DownloadService.items.size(); i++) {
			if (DownloadService.items.get(i).isSelected()) {
				flag = true;
				break;
			}
		}
		if (!flag) {
			UIUtil.showToast("请选择删除项！");
			return;
		}
		UIUtil.showToast("任务删除");
		new DownloadUtil().deleteSelItem(getActivity());
		btnSelAll.setBackgroundResource(R.drawable.btn_checkbox_n);
	}

	private void selAll() {
		// Any unselected item makes the click select all. For example, with 3 items and 2
		// selected, all 3 become selected and the checkbox shows the pressed drawable. An empty
		// list counts as all selected, so only the drawable is reset.
		boolean isAllSel = true;
		int size = adapter.getMovies().size();
		for (int i = 0; i < size; i++) {
			if (!((DownloadMovieItem) adapter.getMovies().get(i)).isSelected()) {
				isAllSel = false;
			}
		}
		if (isAllSel) {
			btnSelAll.setBackgroundResource(R.drawable.btn_checkbox_n);
			for (int i = 0; i < size; i++) {
				((DownloadMovieItem) adapter.getMovies().get(i)).setSelected(false);
			}
		} else {
			btnSelAll.setBackgroundResource(R.drawable.btn_checkbox_p);
			for (int i = 0; i < size; i++) {
				((DownloadMovieItem) adapter.getMovies().get(i)).setSelected(true);
			}
		}
		adapter.notifyDataSetChanged();

	}

	private void cancelSel() {
		// Clears every selection when edit mode is left, so no stale selection is still in place
		// when edit mode is entered again.
		int size = adapter.getMovies().size();
		for (int i = 0; i < size; i++) {
			((DownloadMovieItem) adapter.getMovies().get(i)).setSelected(false);
		}
		btnSelAll.setBackgroundResource(R.drawable.btn_checkbox_n);
	}

	private void setEditState() {
		if (flag) {
			tvDelete.setTextColor(getResources().getColor(R.color.blue_main));
			// Edit mode opens only if the adapter exists and the list has items, yet the label
			// color still changes when the list is empty.
			if (adapter != null && DownloadService.items.size() != 0) {
				tvDelete.setText("取消");
				rlFooter.setVisibility(View.VISIBLE);
				adapter.setEditState(true);
				adapter.notifyDataSetChanged();
			}
		} else {
			tvDelete.setTextColor(getResources().getColor(R.color.tv_gray_sh));
			tvDelete.setText("删除");
			rlFooter.setVisibility(View.GONE);
			if (adapter != null && DownloadService.items.size() != 0) {
				cancelSel();
				adapter.setEditState(false);
				adapter.notifyDataSetChanged();
			}
		}

		flag = !flag;
	}
}
