/*
 * Shows the result of one answered question: it reads the question number, id and chosen option
 * letters from the launching intent, posts the id and letters to the answer endpoint, and fills
 * the views with the returned question, correct answer, written explanation and option list. One
 * MediaPlayer plays the explanation audio. playerOut either prepares a fresh stream, pauses or
 * resumes, choosing by the play field, while onClick swaps the play and stop layouts. A
 * Handler-posted runnable keeps the seek bar and elapsed-time label in step with playback, and the
 * seek bar listener sends user drags back to the player.
 */
package com.cydeza.media.activity;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.AnalysisAdapter;
import com.cydeza.bean.AnalysisBean;
import com.cydeza.util.ACache;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AnalysisActivity extends BaseBlueActivity implements View.OnClickListener {

	private LinearLayout ll_return_analysis;
	private ListView lv_analysis;//解析里面答案
	private AnalysisAdapter anaAdapter;
	private TextView analysis_number;//题目编号
	private TextView analysis_text;//题目内容
	private TextView tv_analysis_answer;//-----答案解析
	private TextView analysis_tv_content;//文字解析内容
	private LinearLayout analaysis_play_layout;//--语音播放布局
	private LinearLayout analaysis_play_stop_layout;
	private ImageView analaysis_play_stop;//播放停止按钮--图片
	private ImageView iv_play;//播放停止按钮
	private AnalysisBean anBean;//解析类
	private AnalysisBean.Question list;// 解析----
	private int number = 0;//题目编号
	private String repid;//题目的ID
	private String path;//播放地址
	/**
	 * Option letters the user picked, such as {"C","A"}; initUrl sorts them into the request
	 * string and into inlist.
	 */
	private HashSet<String> hs;
	private MediaPlayer mediaPlayer;//解析音频
	private SeekBar sb_nor;//进度条
	private long duration;
	/**
	 * True after a pause by the user or by onPause, so the next toggle resumes the prepared stream
	 * instead of preparing it again.
	 */
	private boolean play = false;// 是否处于暂停状态
	private long videoMax;
	private long position;// 播放进度条
	private boolean flag;// true --做对了// false --做错了
	/**
	 * Zero-based option indexes built from the picked letters ('A' gives 0); handed to
	 * AnalysisAdapter together with flag.
	 */
	private ArrayList<Integer> inlist;
	private TextView time_total_left;
	private TextView time_total_right;
	private Dialog dialog;
	Handler handler = new Handler();
	Runnable progressUpdater = new Runnable() {

		@Override
		public void run() {
			int current = mediaPlayer.getCurrentPosition();
			time_total_left.setText(ShowTime(current));
			int duration = mediaPlayer.getDuration();
			// The max is set on every tick to the duration in milliseconds, so progress values can
			// go straight to seekTo.
			sb_nor.setMax(duration);
			sb_nor.setProgress(current);
			// The runnable reposts itself every 100 ms until onDestroy removes it. Each
			// StrartbarUpdate call starts one more such chain.
			handler.postDelayed(progressUpdater, 100);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.activity_analysis);
        dialog = new Dialog(this,R.style.dialog_loading);
        inlist = new ArrayList<Integer>();
        mediaPlayer = new MediaPlayer();
		// The launching intent must carry extras with number, repid and hs; without them these
		// reads or the hs.toString() below throw.
		Bundle bundle = getIntent().getExtras();
		number = bundle.getInt("number");
		repid = bundle.getString("repid");
		hs = (HashSet<String>) bundle.get("hs");
		System.out.println("题目-----》" + number);
		System.out.println("题目id-----》" + repid);
		System.out.println("题目答案-----》" + hs.toString());
		// initView must run first, because the network callback's initData writes into the views
		// it looks up.
		initView();
		initUrl();
	}

	/**
	 * 访问网络
	 */
	public void initUrl(){
		// Sorting makes the order fixed: {"C","A"} gives the answer "A,C" and inlist [0, 2].
		ArrayList<String> list = new ArrayList<String>(hs);
		Collections.sort(list);
        StringBuffer buff = new StringBuffer();
        for (int i=0;i<list.size();i++){
        	byte[] bs = list.get(i).getBytes();
        	for (byte b : bs) {
        		// Each byte minus 65 ('A') gives the option index, so "B" becomes 1; an entry with
        		// several letters adds one index per letter.
        		int in = b - 65;
        		inlist.add(in);
			}
        	// Commas go between entries only, never after the last one.
        	if (i < list.size()-1) {
            	buff.append(list.get(i)+",");
			}else{
				buff.append(list.get(i));
			}
        }
        dialog.setContentView(R.layout.loading_circle_orange);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();
        RequestParams params = new RequestParams("http://api.lawapp.example/api/3.8/app?url=ask");
		params.addQueryStringParameter("questionsid", repid);
		params.addQueryStringParameter("answer", buff.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				anBean = ParseData.parseData(result, AnalysisBean.class);
				
				if (anBean == null) {
					Toast.makeText(AnalysisActivity.this, "没有数据", Toast.LENGTH_LONG).show();
				}else{
					if (anBean.data != null) {
						AnalysisActivity.this.list = anBean.data;
						// The server marks a correct answer with "1"; any other value, including
						// null, counts as wrong, and the result colours the adapter's option list.
						if("1".equals(AnalysisActivity.this.list.answer)){
							flag = true;
							}else{
							flag = false;	
						}
						initData(flag);
					}
					
					// When data is null, the views keep their layout defaults and only the loading
					// dialog closes.
					dialog.dismiss();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialog.dismiss();
				Toast.makeText(AnalysisActivity.this, "数据加载失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				dialog.dismiss();
			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 视图初始化
	 */
	private void initView() {
		analysis_number = (TextView) findViewById(R.id.analysis_number);
		analysis_text = (TextView) findViewById(R.id.analysis_text);
		lv_analysis = (ListView) findViewById(R.id.lv_analysis);
		tv_analysis_answer = (TextView) findViewById(R.id.tv_analysis_answer);
		analysis_tv_content = (TextView) findViewById(R.id.analysis_tv_content);
		analaysis_play_layout = (LinearLayout) findViewById(R.id.analaysis_play_layout);
		analaysis_play_stop_layout = (LinearLayout) findViewById(R.id.analaysis_play_stop_layout);
		analaysis_play_stop = (ImageView) findViewById(R.id.analaysis_play_stop);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		sb_nor = (SeekBar) findViewById(R.id.sb_nor);
		time_total_left = (TextView) findViewById(R.id.time_total_left);
		time_total_right = (TextView) findViewById(R.id.time_total_right);
		ll_return_analysis = (LinearLayout) findViewById(R.id.ll_return_analysis);
		analaysis_play_layout.setOnClickListener(this);
		analaysis_play_stop_layout.setOnClickListener(this);
		ll_return_analysis.setOnClickListener(this);
		sb_nor.setOnSeekBarChangeListener(new MyFullOnSeekBarChangeListener());
	}

	/**
	 *
	 * 数据初始化
	 */
	private void initData(boolean flag) {
		// Relative audio path; playerOut prefixes it with the API host before streaming.
		path = list.questions_describe_audio;
		// Pads one-digit numbers: 7 shows "07." and 12 shows "12.".
		if (number < 10) {
			analysis_number.setText("0"+number + ".");
		}else{
			analysis_number.setText(number + ".");	
		}
		analysis_text.setText(list.questions);
		tv_analysis_answer.setText("【答案："+list.questions_answer+"】");
		analysis_tv_content.setText(list.questions_describe);
		anaAdapter=new AnalysisAdapter(AnalysisActivity.this, list.questions_select,inlist,flag);
        lv_analysis.setAdapter(anaAdapter);
	}
	/**
	 * 将时间换算
	 */
	public String ShowTime(int millis) {
	    // Partial seconds are dropped. For example, 3725000 ms is 3725 s, which gives hour 1,
	    // minute 2 and second 5, so "01:02:05"; 65000 ms gives "01:05".
	    int totalSeconds = millis / 1000;
	    int second = totalSeconds % 60;
	    int minute = totalSeconds / 60 % 60;
	    int hour = totalSeconds / 3600;
	    if (hour > 0)
	        return String.format("%02d:%02d:%02d", hour,
	                minute, second);
	    return String.format("%02d:%02d", minute, second);
	
}
	public void StrartbarUpdate() {
	        // Called from onPrepared each time a stream starts.
	        handler.post(progressUpdater);
	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.analaysis_play_layout:
			// Both layouts call the same toggle; only the button that is shown differs.
			playerOut();
			analaysis_play_layout.setVisibility(View.GONE);
			iv_play.setVisibility(View.GONE);
			analaysis_play_stop_layout.setVisibility(View.VISIBLE);
			analaysis_play_stop.setVisibility(View.VISIBLE);
			break;
		case R.id.analaysis_play_stop_layout:
			playerOut();
			analaysis_play_layout.setVisibility(View.VISIBLE);
			iv_play.setVisibility(View.VISIBLE);
			analaysis_play_stop_layout.setVisibility(View.GONE);
			analaysis_play_stop.setVisibility(View.GONE);
			break;
		case R.id.ll_return_analysis:
			mediaPlayer.stop();
			mediaPlayer.pause();
			this.finish();
			break;
		}
	}
	
	private void playerOut() {
	    // Neither playing nor paused means nothing is loaded yet: reset returns the player to the
	    // idle state that setDataSource requires, and playback starts only once the asynchronous
	    // prepare finishes.
	    if (!mediaPlayer.isPlaying()&&!play) {
	        try {
	            mediaPlayer.reset();
	            mediaPlayer.setDataSource("http://api.lawapp.example" + path);
	            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	                @Override
	                public void onPrepared(MediaPlayer mp) {
	                    mp.start();
	                    StrartbarUpdate();
	                    int duration = mp.getDuration();
	                    time_total_right.setText(ShowTime(duration));
	                }
	            });
	            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
	                @Override
	                public boolean onError(MediaPlayer mp, int what, int extra) {
	                    play = false;
	                    analaysis_play_layout.setVisibility(View.VISIBLE);
	                    iv_play.setVisibility(View.VISIBLE);
	                    analaysis_play_stop_layout.setVisibility(View.GONE);
	                    analaysis_play_stop.setVisibility(View.GONE);
	                    return true;
	                }
	            });
	            mediaPlayer.prepareAsync();
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        } catch (IllegalStateException e) {
	            e.printStackTrace();
	        } catch (SecurityException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }

	    } else {
	        // Playing pauses and sets play; a paused stream resumes. play stays true afterwards,
	        // so later toggles only pause and resume.
	        if (mediaPlayer.isPlaying()) {
	            mediaPlayer.pause();
	            play = true;
	        } else if (play) {
	            mediaPlayer.start();
	        }
	    }
	}
	public class MyFullOnSeekBarChangeListener implements
    SeekBar.OnSeekBarChangeListener {

@Override
public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    // The updater's setProgress also triggers this callback with fromUser false; skipping those
    // calls keeps each 100 ms tick from seeking.
    if(fromUser == true){
        // 设置当前播放的位置
        mediaPlayer.seekTo(progress);
        time_total_left.setText(ShowTime(progress));
    }

}

@Override
public void onStartTrackingTouch(SeekBar seekBar) {

}

@Override
public void onStopTrackingTouch(SeekBar seekBar) {

    // Seeks again to wherever the thumb was released.
    int dest = seekBar.getProgress();
    mediaPlayer.seekTo(dest);

}

}
	@Override
	protected void onPause() {
		super.onPause();
		// The playback position is stored in ACache under the audio path. play is set so a return
		// can resume, but onRestart clears it again, so a toggle after returning prepares the
		// stream afresh.
		mediaPlayer.pause();
		long ser = mediaPlayer.getCurrentPosition();
		ACache.get().put(path,ser);
		play = true;
	}
	
	@Override
	protected void onDestroy() {
		// The updater is removed before release, so no tick queries a released player.
		handler.removeCallbacks(progressUpdater);
		mediaPlayer.release();
		super.onDestroy();
	}

    @Override
    protected void onRestart() {
    	super.onRestart();
    	play = false;
    }
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Only the first press is handled; auto-repeat events pass through to the default
	        // handling.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    		mediaPlayer.stop();
		        mediaPlayer.pause();
	            finish();
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
}
