/*
 * Shows the active download queue and lets the user start, pause, select and delete tasks. The
 * list is backed by the static DownloadService.items; a Timer posts message 1 to doActionHandler
 * each second, and the handler hands that list to the adapter and redraws it. tvDelete toggles an
 * edit mode whose footer holds the select-all and delete buttons, and the flag field records which
 * way the next toggle goes. onDestroyView cancels the timer and drops queued messages so no
 * refresh reaches a destroyed view.
 */
package com.cydeza.downloadmanage.fragment;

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

import com.cydeza.download.DownloadAdapter;
import com.cydeza.download.DownloadBll;
import com.cydeza.download.DownloadConst;
import com.cydeza.download.DownloadMovieItem;
import com.cydeza.download.DownloadService;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadFragment extends Fragment implements DownloadConst, View.OnClickListener {
    private View view;
    private DownloadAdapter adapter;
    private ListView listView;
    private Timer timerRefresh;
    /**
     * true means the next tvDelete tap enters edit mode; setEditState flips it after every tap,
     * even when an empty queue kept the footer hidden.
     */
    private boolean flag = true;// 用来判断是删除还是取消。

    /**
     * 全部开始、全部暂停按钮
     */
    public static TextView tvAllStart, tvAllPause;
    /**
     * 删除/取消按钮
     */
    private TextView tvDelete;
    /**
     * 底部布局
     */
    private RelativeLayout rlFooter, rlSelAll;
    /**
     * 全选按钮
     */
    public Button btnSelAll;
    /**
     * 底部删除按钮
     */
    private Button btnDelete;

    /**
     * Bound to the thread that creates the fragment, so timer ticks touch the adapter on that
     * thread rather than on the timer thread.
     */
    private Handler doActionHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The list is re-set on every tick so the adapter always shows
                // DownloadService.items.
                adapter.setMovies(DownloadService.items);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_downlod_course, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops new ticks; removing messages drops ticks already queued, which would
        // otherwise reach the adapter after the view is gone.
        if (timerRefresh != null) {
            timerRefresh.cancel();
            timerRefresh = null;
        }
        doActionHandler.removeMessages(1);
        super.onDestroyView();
    }

    private void initView() {
        // Must exist before startRefreshTask schedules on it.
        timerRefresh = new Timer();

        // 下载课程列表
        listView = (ListView) view.findViewById(R.id.download_listview);
        tvAllStart = (TextView) view.findViewById(R.id.tvAllStart);
        tvAllPause = (TextView) view.findViewById(R.id.tvAllPause);
        tvDelete = (TextView) view.findViewById(R.id.tvDelete);
        rlFooter = (RelativeLayout) view.findViewById(R.id.rlFooter);
        rlSelAll = (RelativeLayout) view.findViewById(R.id.rlSelAll);
        btnSelAll = (Button) view.findViewById(R.id.btnSelAll);
        btnDelete = (Button) view.findViewById(R.id.btnDelete);
        rlFooter.setVisibility(View.GONE);

        // An empty queue is taken as not yet loaded: items are initialised through DownloadBll and
        // the service is started. A queue that stays empty repeats this on every view creation.
        if (DownloadService.items.size() == 0) {
            new DownloadBll().initItems();
            Intent intent = new Intent(getActivity(), DownloadService.class);
            getActivity().startService(intent);
        }

        // The adapter is given the shared list itself, and the timer refreshes it from that same
        // list every second.
        adapter = new DownloadAdapter(getActivity(), this, listView, DownloadService.items);
        startRefreshTask();

        tvDelete.setOnClickListener(this);
        tvAllStart.setOnClickListener(this);
        tvAllPause.setOnClickListener(this);
        rlSelAll.setOnClickListener(this);
        btnSelAll.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

    }

    private void startRefreshTask() {
        // First tick after one second, then every second, on the timer's own thread, which is why
        // it only posts a message instead of touching views.
        timerRefresh.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                doActionHandler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDelete:
                setEditState();
                break;

            case R.id.tvAllStart:
                UIUtil.showToast("任务全部开始");
                // 全部开始
                tvAllStart.setTextColor(getResources().getColor(R.color.blue_main));
                tvAllPause.setTextColor(getResources().getColor(R.color.tv_gray_sh));
                new DownloadBll().startAllPausingDownload();
                break;

            case R.id.tvAllPause:
                UIUtil.showToast("任务全部暂停");
                // 全部暂停
                tvAllStart.setTextColor(getResources().getColor(R.color.tv_gray_sh));
                tvAllPause.setTextColor(getResources().getColor(R.color.blue_main));
                new DownloadBll().stopAllDownload();
                break;
            case R.id.rlSelAll:
                selAll();
                break;
            case R.id.btnSelAll:
                selAll();
                break;
            case R.id.btnDelete:
                // startDownloadMovie runs whether or not deleteSelItem deleted anything.
                deleteSelItem();
                new DownloadBll().startDownloadMovie();
                break;
        }

    }

    /**
     * 删除下载项，在编辑状态底部显示删除按钮
     */
    private void deleteSelItem() {
        // Scans the shared queue, stopping at the first selected item; with none selected a prompt
        // is shown and nothing is deleted.
        boolean isSel = false;
        for (int i = 0; i < DownloadService.items.size(); i++) {
            if (DownloadService.items.get(i).isSelected()) {
                isSel = true;
                break;
            }
        }
        if (!isSel) {
            UIUtil.showToast("请选择删除项！");
            return;
        } else {
            UIUtil.showToast("任务删除");
        }
        new DownloadBll().deleteSelItem();
        // Resets the select-all icon once the delete has been requested.
        btnSelAll.setBackgroundResource(R.drawable.btn_checkbox_n);
    }

    /**
     * 全选与取消全选
     */
    private void selAll() {
        // This local flag shadows the edit-mode field. Example: with three items of which two are
        // selected, the scan ends with flag false, so all three become selected; a second tap
        // finds all selected and clears them. An empty list counts as all selected and only sets
        // the unchecked icon.
        int size = adapter.getMovies().size();
        // 判断是否全选状态
        boolean flag = true;

        for (int i = 0; i < size; i++) {
            if (!adapter.getMovies().get(i).isSelected()) {
                flag = false;
            }
        }
        // 全选状态则取消全选
        if (flag) {
            btnSelAll.setBackgroundResource(R.drawable.btn_checkbox_n);
            // 更新数据
            for (int j = 0; j < size; j++)
                adapter.getMovies().get(j).setSelected(false);
        } else {
            btnSelAll.setBackgroundResource(R.drawable.btn_checkbox_p);

            for (int j = 0; j < size; j++)
                adapter.getMovies().get(j).setSelected(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 取消所有选择
     */
    private void cancelSel() {
        // Clears selections so leaving edit mode leaves no items marked for a later delete.
        int size = adapter.getMovies().size();
        for (int i = 0; i < size; i++) {
            adapter.getMovies().get(i).setSelected(false);
        }
        btnSelAll.setBackgroundResource(R.drawable.btn_checkbox_n);
    }

    /**
     * 设置编辑状态
     */
    private void setEditState() {
        // Entering edit mode shows the footer only when there is at least one task; the text
        // colour changes either way.
        if (flag) {
            tvDelete.setTextColor(getResources().getColor(R.color.blue_main));
            if (adapter != null && DownloadService.items.size() != 0) {
                tvDelete.setText("取消");
                rlFooter.setVisibility(View.VISIBLE);
                adapter.setEditState(true);
                adapter.notifyDataSetChanged();
            }
        } else {
            // Leaving edit mode always hides the footer; selections are cleared only when the
            // adapter exists and the queue is non-empty.
            tvDelete.setTextColor(getResources().getColor(R.color.tv_gray_sh));
            tvDelete.setText("删除");
            rlFooter.setVisibility(View.GONE);
            if (adapter != null && DownloadService.items.size() != 0) {
                cancelSel();
                adapter.setEditState(false);
                adapter.notifyDataSetChanged();
            }
        }

        // Flipped unconditionally, so the next tap takes the other branch.
        flag = !flag;
    }
}
