/*
 * Shows in-progress downloads in a list backed by the application-wide item list and refreshes it
 * on a timer. initView takes the items from MyApplication; when there are none, it starts
 * DownloadService with servicetype 10 and begins with an empty list. A Timer posts message 1 every
 * 1.5 seconds to doActionHandler, which re-reads the items from MyApplication and redraws the
 * adapter. onDestroyView cancels the timer and drops pending messages, so no refresh reaches a
 * destroyed view.
 */
package com.cydeza.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeza.activity.video.download.ContentValue;
import com.cydeza.activity.video.download.DownloadAdapter;
import com.cydeza.activity.video.download.DownloadMovieItem;
import com.cydeza.activity.video.download.DownloadService;
import com.cydeza.application.MyApplication;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadFragment extends Fragment implements ContentValue,
		View.OnClickListener {

	private ListView listView;
	private ImageButton btnDelAll;
	private TextView tvSuspend;
	private View view;
	private Timer timerRefresh;
	private DownloadAdapter adapter;
	private List<DownloadMovieItem> movies;
	private MyApplication app;
	/**
	 * True while the list is not in edit mode; each tap on btnDelAll with items present flips it.
	 */
	private boolean flag = true;

	@SuppressLint("HandlerLeak")
	private Handler doActionHandler = new Handler() {
		// Runs on the thread that created the fragment, so the adapter is only touched there.
		// Re-reading the application list picks up items added after the view was built.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
			case 1:
				movies = app.getDownloadItems();
				adapter.setMovies(movies);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_downlod_course, container,
				false);
		initView();
		return view;
	}

	private void initView() {
		timerRefresh = new Timer();
		app = (MyApplication) getActivity().getApplication();
		listView = (ListView) view.findViewById(R.id.download_listview);
		btnDelAll = (ImageButton) view.findViewById(R.id.btnDelAll);
		tvSuspend = (TextView) view.findViewById(R.id.tv_suspend);
		if (app.getDownloadItems() == null
				|| app.getDownloadItems().size() == 0) {
			Intent intent = new Intent(getActivity(), DownloadService.class);
			intent.putExtra("cacheDir", "");
			intent.putExtra("servicetype", 10);
			getActivity().startService(intent);
		} else {
			movies = app.getDownloadItems();
		}
		// movies may still be null here when the service was just started; an empty list gives the
		// adapter something to hold until the first refresh.
		if (movies == null) {
			movies = new ArrayList<DownloadMovieItem>();
		}
		adapter = new DownloadAdapter(getActivity(), listView, movies);
		startRefreshTask();
		btnDelAll.setOnClickListener(this);
		tvSuspend.setOnClickListener(this);
	}

	private void startRefreshTask() {
		// Runs first after 1500 ms and then every 1500 ms. The task runs on the Timer's own
		// thread, so it only posts a message.
		timerRefresh.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);
			}
		}, 1500, 1500);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (timerRefresh != null) {
			timerRefresh.cancel();
			timerRefresh = null;
		}
		doActionHandler.removeMessages(1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnDelAll:
			// A tap does nothing while the list is empty. Otherwise the first tap enters edit mode
			// with the pressed icon. The second leaves it, calls clearDownlodItem and restores the
			// normal icon.
			if (adapter != null && movies != null && movies.size() != 0) {
				if (flag) {
					adapter.setEditState(true);
					adapter.notifyDataSetChanged();
					flag = false;
					btnDelAll.setImageResource(R.drawable.down_del_all_p);
				} else {
					adapter.setEditState(false);
					adapter.notifyDataSetChanged();
					clearDownlodItem();
					flag = true;
					btnDelAll.setImageResource(R.drawable.down_del_all_n);
				}
			}

			break;
		case R.id.tv_suspend:
			// Sends servicetype 12 to DownloadService; no list state changes here.
			Intent i = new Intent(getActivity(), DownloadService.class);
			i.putExtra("servicetype", 12);
			getActivity().startService(i);
			break;
		default:
			break;
		}
	}

	private void clearDownlodItem() {
		if (adapter != null) {
			int size = adapter.getMovies().size();
			if (size != 0) {
				for (int i = 0; i < size; i++) {
					if (((DownloadMovieItem) adapter.getMovies().get(i)).isSelected())
						;
				}
			}
		}
	}

}
