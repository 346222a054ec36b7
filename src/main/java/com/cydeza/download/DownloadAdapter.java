/*
 * Drives the rows of the download list. Each row shows a DownloadMovieItem's name, state, progress
 * bar, sizes and measured speed, and lets the user pause, resume or select it. getView maps the
 * item's download state to button and text styling and scales sizes into the ProgressBar's int
 * range. For active rows it also passes a size sample to getSpeed, which keeps a history in the
 * row's ViewHolder. Clicks go through MyOnClick, which re-reads the item at its position and then
 * either toggles selection or pauses and resumes through DownloadBll. setEditState and setMovies
 * only change fields; the list redraws on the next notify.
 */
package com.cydeza.download;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.downloadmanage.fragment.DownloadFragment;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {
    /**
     * When true, rows show the selection column. Only getView reads it.
     */
    private boolean isEditState;
    /**
     * 下载中集合
     */
    private List<DownloadMovieItem> movies = new ArrayList<DownloadMovieItem>();
    private long counter = 0;
    private Context mContext;
    private ListView downloListView;
    private DownloadFragment downloadFragment;

    /**
     * A null list leaves the empty default list in place. The adapter attaches itself to the given
     * ListView, so the caller does not call setAdapter.
     */
    public DownloadAdapter(Context mContext, DownloadFragment tempDownloadFragment,
                           ListView downloadListView, List<DownloadMovieItem> movies) {
        this.mContext = mContext;
        this.downloListView = downloadListView;
        if (movies != null) {
            this.movies = movies;
        }
        this.downloListView.setAdapter(this);
        downloadFragment = tempDownloadFragment;
    }

    @Override
    public int getCount() {
        return movies.size();
    }

    @Override
    public Object getItem(int position) {
        // Every row reports a null item and id 0. Items are reached through getMovies instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A position past the end is clamped to the last index, so a stale position still binds
        // the last item.
        if (position >= movies.size())
            position = movies.size() - 1;
        DownloadMovieItem dmi = movies.get(position);

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_download_item, null);
            holder = new ViewHolder();

            holder.current_progress = (TextView) convertView
                    .findViewById(R.id.current_progress);
            holder.download_progressBar = (ProgressBar) convertView
                    .findViewById(R.id.download_progressBar);
            holder.movie_file_size = (TextView) convertView
                    .findViewById(R.id.movie_file_size);
            holder.movie_headimage = (ImageView) convertView
                    .findViewById(R.id.movie_headimage);
            holder.movie_name_item = (TextView) convertView
                    .findViewById(R.id.movie_name_item);
            holder.stop_download_bt = (Button) convertView
                    .findViewById(R.id.stop_download_bt);
            holder.rlDown = (RelativeLayout) convertView
                    .findViewById(R.id.rlDown);
            holder.rlSelectOne = (RelativeLayout) convertView
                    .findViewById(R.id.rlSelectOne);
            holder.rlSelectOne = (RelativeLayout) convertView
                    .findViewById(R.id.rlSelectOne);
            holder.ivSelectOne = (ImageView) convertView
                    .findViewById(R.id.ivSelectOne);
            holder.rlProgress = (RelativeLayout) convertView.findViewById(R.id.rlProgress);
            holder.tvCurrentFileSize = (TextView) convertView
                    .findViewById(R.id.tvCurrentFileSize);
            holder.tvSpeed = (TextView) convertView
                    .findViewById(R.id.tvSpeed);
            holder.tvSplit = (TextView) convertView
                    .findViewById(R.id.tvSplit);
            holder.rlCenter = (RelativeLayout) convertView.findViewById(R.id.rlCenter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are rebuilt on every bind with the current item and position. This happens
        // before the null check below, so even a null entry gets listeners.
        setEvent(holder, dmi, position);


        // For a null entry, everything a recycled row showed before stays as it was; only its
        // listeners change.
        if (dmi != null) {
            int downloadState = dmi.getDownloadState();

            // 2 下载中, 3 暂停, 4 等待, 5 连接中
            switch (downloadState) {
                case 2:
                    holder.stop_download_bt
                            .setBackgroundResource(R.drawable.down_add_set);
                    holder.stop_download_bt.setVisibility(View.VISIBLE);
                    holder.stop_download_bt.setText("");

                    holder.current_progress.setText(dmi.getPercentage());
                    holder.current_progress.setTextColor(Color
                            .parseColor("#2499f2"));

                    break;
                case 4:
                    setStateWaiting(holder);
                    break;
                case 3:
                    setStatePause(holder, dmi.getPercentage());
                    break;
                case 5:
                    holder.stop_download_bt
                            .setBackgroundResource(R.drawable.down_add_nor);
                    holder.stop_download_bt.setTextColor(Color.parseColor("#ff0000"));
                    holder.current_progress.setTextColor(Color.parseColor("#ff0000"));
                    holder.current_progress.setText("连接中");
                    break;
                default:
                    break;
            }
            // The checkbox image follows the item's selected flag on every bind. The
            // notifyDataSetChanged in MyOnClick relies on this to correct the image it sets at
            // click time.
            if (dmi.isSelected()) {
                holder.ivSelectOne.setBackgroundResource(R.drawable.btn_checkbox_p);
            } else {
                holder.ivSelectOne.setBackgroundResource(R.drawable.btn_checkbox_n);
            }
            // In edit mode the selection column takes the left space, so the progress area's left
            // margin drops to 0. Otherwise the margin is 20 pixels.
            if (isEditState) {
                holder.rlSelectOne.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rlProgress.getLayoutParams();
                lp.leftMargin = 0;
                holder.rlProgress.setLayoutParams(lp);
            } else {

                holder.rlSelectOne.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rlProgress.getLayoutParams();
                lp.leftMargin = 20;
                holder.rlProgress.setLayoutParams(lp);
            }
            // Long values are scaled down so that a total above Integer.MAX_VALUE fits in an int.
            long scale = dmi.getProgressCount().longValue() / Integer.MAX_VALUE + 1;
            // Example: a total of 5,000,000,000 gives scale 5,000,000,000 / 2,147,483,647 + 1 = 3,
            // so the max is 1,666,666,666 and current progress is also divided by 3. Any total up
            // to Integer.MAX_VALUE gives scale 1 and the values pass unchanged.
            int progressMax = (int) (dmi.getProgressCount().longValue() / scale);
            int progress = (int) (dmi.getCurrentProgress().longValue() / scale);
            holder.download_progressBar.setMax(progressMax);
            holder.download_progressBar.setProgress(progress);
            // A zero total hides both size labels and the separator, and getSpeed is not called
            // for the row.
            if (dmi.getProgressCount() == 0) {
                holder.tvCurrentFileSize.setVisibility(View.GONE);
                holder.tvSplit.setVisibility(View.GONE);
                holder.movie_file_size.setVisibility(View.GONE);
            } else {
                holder.tvCurrentFileSize.setVisibility(View.VISIBLE);
                holder.tvSplit.setVisibility(View.VISIBLE);
                holder.movie_file_size.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("0.00");
                // A null current size shows as 0.00M. The current size is divided by 1024 once,
                // while the total below is divided by 1024 twice, and both are labelled M.
                float cunrrentSize = dmi.getCurrentSize() == null ? 0 : dmi.getCurrentSize();
                String cuurentSizeTemp = df.format(cunrrentSize / 1024);
                holder.tvCurrentFileSize.setText(cuurentSizeTemp + "M");
                // The reset runs before sampling, so every sample in the holder belongs to this
                // item.
                resetSpeedIfOtherItem(holder, dmi);
                // Paused rows show 0K/S without calling getSpeed, so the sample history does not
                // advance while paused.
                if (dmi.getDownloadState() == 3) {
                    holder.tvSpeed.setText(0 + "K/S");
                } else {
                    holder.tvSpeed.setText("" + getSpeed((long) cunrrentSize, holder));
                }
                DecimalFormat df2 = new DecimalFormat("#.00");
                // The "#.00" pattern drops the leading zero: half a megabyte formats as ".50M",
                // where the "0.00" pattern above would give "0.50M".
                String allSizeTemp = df2.format(dmi.getProgressCount().longValue() / 1024.0 / 1024.0) + "M";
                holder.movie_file_size.setText(allSizeTemp);
            }


            holder.movie_name_item.setText(dmi.getMovieName());

        }
        return convertView;
    }

    /**
     * Each call stores one sample, so the history advances once per bind of the row, not at a
     * fixed interval. The label depends on how many earlier samples are filled. For a fresh item,
     * calls one to four give 等待下载..., 缓冲中..., 计算网速... and 0K/S. Only from the fifth call is the
     * computed rate shown, with two decimals. A current size of 0 lands in speed1, so the next
     * call shows 等待下载... again.
     */
    public String getSpeed(long currentSize, ViewHolder holder) {
        String text = "";
        long time = System.currentTimeMillis();
        DecimalFormat df = new DecimalFormat("0.00");
        float speed = 0;
        // The average is long division, and the elapsed time is in fractional seconds. For samples
        // 1000 to 1400 the sum is 6000 and the average 1200. With current 1500 and 5000 ms since
        // time5, that gives 300 / 5 = 60.00.
        float speed1 = (float) (currentSize - (holder.speed1 + holder.speed2 + holder.speed3 + holder.speed4 + holder.speed5) / 5) / ((time - holder.time5) / 1000f);
        // When the current size is below the average of the stored samples, the rate comes out
        // negative and is shown as 0.
        if (speed1 < 0)
            speed1 = 0;
        speed = speed1;
        if (holder.speed1 == 0) {
            text = "等待下载...";
        } else if (holder.speed2 == 0) {
            text = "缓冲中...";
        } else if (holder.speed3 == 0) {
            text = "计算网速...";
        } else if (holder.speed4 == 0) {
            text = 0 + "K/S";
        } else {
            String speed2Temp = df.format(speed);
            text = speed2Temp + "K/S";
        }
        // Samples live in the ViewHolder and are cleared when the row view is bound to another
        // item.
        holder.speed5 = holder.speed4;
        holder.speed4 = holder.speed3;
        holder.speed3 = holder.speed2;
        holder.speed2 = holder.speed1;
        holder.speed1 = currentSize;
        // Timestamps shift in the same order as the sizes, so time5 stays the time at which the
        // value now in speed5 was taken.
        holder.time5 = holder.time4;
        holder.time4 = holder.time3;
        holder.time3 = holder.time2;
        holder.time2 = holder.time1;
        holder.time1 = time;
        if (text == "0.0K/S")
            text = 0 + "K/S";
        return text;
    }

    /**
     * Returns the live list, so changes made to it change the adapter's rows directly.
     */
    public List<DownloadMovieItem> getMovies() {
        return movies;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged. The rows update on the
     * next notify or relayout.
     */
    public void setMovies(List<DownloadMovieItem> movies) {
        this.movies = movies;
    }

    /**
     * Besides the cached views, the holder carries the speed history for whichever item it last
     * displayed. Because the history lives here, it is tied to the row view, not to the item.
     */
    static class ViewHolder {
        TextView current_progress;
        ImageView movie_headimage;
        TextView movie_name_item;
        TextView movie_file_size;
        ProgressBar download_progressBar;
        Button stop_download_bt;
        RelativeLayout rlDown;
        RelativeLayout rlSelectOne;
        ImageView ivSelectOne;
        RelativeLayout rlProgress;
        TextView tvCurrentFileSize;
        TextView tvSplit;
        TextView tvSpeed;
        RelativeLayout rlCenter;
        long speed1 = 0;
        long speed2 = 0;
        long speed3 = 0;
        long speed4 = 0;
        long speed5 = 0;
        long time1 = 0;
        long time2 = 0L;
        long time3 = 0L;
        long time4 = 0L;
        long time5 = 0L;
        /**
         * The item whose samples are stored in this holder. It is compared by reference only.
         */
        DownloadMovieItem speedItem;
    }

    /**
     * The comparison is by identity, so a different object with the same contents still clears the
     * history.
     */
    private void resetSpeedIfOtherItem(ViewHolder holder, DownloadMovieItem dmi) {
        if (holder.speedItem != dmi) {
            holder.speedItem = dmi;
            holder.speed1 = holder.speed2 = holder.speed3 = holder.speed4 = holder.speed5 = 0;
            holder.time1 = holder.time2 = holder.time3 = holder.time4 = holder.time5 = 0L;
        }
    }

    /**
     * Nothing is redrawn here; the new state takes effect the next time getView runs.
     */
    public void setEditState(boolean isEditState) {
        this.isEditState = isEditState;
    }

    /**
     * A click calls this directly, so the row looks paused at once, before any redraw.
     */
    private void setStatePause(ViewHolder holder, String percentage) {
        holder.stop_download_bt
                .setBackgroundResource(R.drawable.ico_down_pause);
        holder.stop_download_bt.setVisibility(View.VISIBLE);
        holder.stop_download_bt.setText("");
        holder.current_progress.setText(percentage);
        holder.tvSpeed.setText(0 + "K/S");
        holder.current_progress.setTextColor(Color.parseColor("#cccccc"));
    }

    private void setStateWaiting(ViewHolder holder) {
        holder.stop_download_bt
                .setBackgroundResource(R.drawable.down_add_nor);
        holder.stop_download_bt.setText("");
        holder.current_progress.setText("等待中");
        holder.current_progress.setTextColor(Color.parseColor("#cccccc"));
    }

    /**
     * 给item的控件设置事件
     */
    private void setEvent(ViewHolder holder, DownloadMovieItem dmi, int position) {
        holder.rlSelectOne.setOnClickListener(new MyOnClick(holder, dmi, true, position));
        holder.rlCenter.setOnClickListener(new MyOnClick(holder, dmi, false, position));
        holder.rlDown.setOnClickListener(new MyOnClick(holder, dmi, false, position));
        holder.stop_download_bt.setOnClickListener(new MyOnClick(holder, dmi, false, position));
    }

    class MyOnClick implements View.OnClickListener {

        private ViewHolder holder;
        private DownloadMovieItem dmi;
        private boolean isSelectOne;
        private int position;

        public MyOnClick(ViewHolder holder, DownloadMovieItem dmi, boolean selectOne, int position) {
            this.holder = holder;
            this.dmi = dmi;
            isSelectOne = selectOne;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The item is re-read at the stored position when the click happens, not taken from
            // bind time. If the list has shrunk below that position, the click is ignored.
            if (position < movies.size()) {
                dmi = movies.get(position);
            } else {
                return;
            }
            if (isSelectOne) {
                // The checked image is set at once whatever the new state. notifyDataSetChanged
                // then redraws every row from its selected flag. Unselecting clears the fragment's
                // select-all image; selecting never sets it.
                holder.ivSelectOne
                        .setBackgroundResource(R.drawable.btn_checkbox_p);
                dmi.setSelected(!dmi.isSelected());
                if (!dmi.isSelected()) {
                    downloadFragment.btnSelAll
                            .setBackgroundResource(R.drawable.btn_checkbox_n);
                }
                notifyDataSetChanged();
            } else {
                // A downloading or waiting item is paused, and a paused item is put back to
                // waiting. Connecting and other states ignore the tap. Both active branches call
                // startDownloadMovie after changing this item.
                switch (dmi.getDownloadState()) {
                    case 2:
                    case 4:
                        UIUtil.showToast("任务暂停");
                        // Writes to DownloadFragment's static tvAllStart label. That field must
                        // already be set when a row is clicked.
                        DownloadFragment.tvAllStart.setTextColor(mContext
                                .getResources().getColor(R.color.tv_gray_sh));
                        setStatePause(holder, dmi.getPercentage());
                        new DownloadBll().stopDownload(dmi);
                        new DownloadBll().startDownloadMovie();
                        break;
                    case 3:
                        UIUtil.showToast("任务启动");
                        DownloadFragment.tvAllPause
                                .setTextColor(mContext.getResources().getColor(
                                        R.color.tv_gray_sh));
                        setStateWaiting(holder);
                        // The row shows the waiting style immediately, before DownloadBll marks
                        // the item and startDownloadMovie runs.
                        new DownloadBll().setItemWatting(dmi);
                        new DownloadBll().startDownloadMovie();
                        break;
                    default:
                        break;
                }
            }

        }
    }

}
