/*
 * Shows the answer analysis for one question and plays its explanation audio. onCreate reads the
 * question number, the question id and the chosen answer letters from the intent. initUrl then
 * posts the sorted letters with the id, and the returned Question fills the texts and an
 * AnalysisAdapter, which gets the chosen option indexes and whether the answer was right. One
 * MediaPlayer serves all playback: playerOut switches between first load, pause and resume using
 * the play flag. A Handler runnable refreshes the seek bar every 100 ms. onPause saves the
 * position in ACache under the audio path, and onRestart seeks back to it. onDestroy stops the
 * updates and releases the player.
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

public class AnalysisBlueActivity extends BaseBlueActivity implements View.OnClickListener{
	/*答案解析，该界面不能在划屏*/
	private TextView analysis_number,analysis_text;//题目编号，题目
	private ListView lv_analysis;//题目选项
	private TextView tv_analysis_answer,analysis_tv_content;//答案，答案解析
	/**
	 * Zero-based option indexes of the chosen letters, where 'A' becomes 0; built in initUrl and
	 * handed to the adapter.
	 */
	private ArrayList<Integer>inlist;
	private AnalysisAdapter anaAdapter;
	/**
	 * The chosen answer letters, read from the intent extra "hs".
	 */
	private HashSet<String> hs;
	private String repid;//题目id
		/*音频播放*/
	private MediaPlayer mediaPlayer;
	private LinearLayout analaysis_play_layout,analaysis_play_stop_layout;
	private ImageView analaysis_play_stop,iv_play;
	private TextView time_total_left, time_total_right;
	private SeekBar sb_nor;
	private int number = 0;//存储题目编号
	private AnalysisBean anBean;
	private AnalysisBean.Question list;
	private String path;//解析音频
	private LinearLayout ll_return_analysis;
    private Dialog dialog;
    /**
     * Set when playback is paused, by playerOut or onPause, so the next playerOut call resumes
     * instead of reloading the source; cleared in onRestart.
     */
    private boolean play = false;//true 播放转为暂停
    private boolean flag;//题目答案是否正确
    /*实例化Handler*/
    Handler handler = new Handler();
  /*多线程进度条更新代码*/
  Runnable runnable = new Runnable() {
      // Reposts itself every 100 ms until onDestroy removes it. Each tick re-reads the position
      // and the duration, so the bar's maximum follows the loaded audio.
      public void run() {
    	  int position = mediaPlayer.getCurrentPosition();//获得播放开始的毫秒数
    	 time_total_left.setText(ShowTime(position));
  		 int duration = mediaPlayer.getDuration();//该音频全长
  		 sb_nor.setMax(duration);//滑动条最长刻度位置
  		 sb_nor.setProgress(position);//滑动条初始刻度
          handler.postDelayed(runnable, 100);//更新进度条
      }
  };
 
    /*音频播放时间转换格式*/
    public String ShowTime(int time) {
        // Milliseconds are turned into zero-padded text. For example, 3,725,000 ms is 3725 s,
        // which gives minute 62, hour 1, second 5 and then minute 2, so "01:02:05". 65,000 ms has
        // no hour part and gives "01:05".
        time /= 1000;
        int minute = time / 60;
        int hour = minute / 60;
        int second = time % 60;
        minute %= 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }

	/*更新滑动条*/
	public void StrartbarUpdate() {
        handler.post(runnable);
    }
	private long duration;
	private long position;//开始播放时间
	private long videoMax;//音乐时长

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			NetWorkUtil.showNetworkState(AnalysisBlueActivity.this);
		setContentView(R.layout.activity_analysis);
		dialog = new Dialog(AnalysisBlueActivity.this, R.style.dialog_loading);
		inlist = new ArrayList<Integer>();
		mediaPlayer = new MediaPlayer();
		Bundle bundle=getIntent().getExtras();
		// getExtras is read without a null check, so the caller must supply number, repid and hs.
		number=bundle.getInt("number");
		repid=bundle.getString("repid");
		hs=(HashSet)bundle.get("hs");
		System.out.println("题目-----》"+number);
		System.out.println("题目id-----》"+repid);
		System.out.println("题目答案-----》"+hs.toString());
		initView();
		initUrl();
	}

	public void  initUrl(){
		//让set集合的数据进行由小到大的排序
		ArrayList<String> arrayList = new ArrayList<String>(hs);
		// Sorting puts the letters in order before indexes and the answer string are built. For
		// example, {"C","A"} gives inlist [0, 2] and the answer "A,C".
		Collections.sort(arrayList);
		StringBuffer strB=new StringBuffer();
		for(int m=0;m<arrayList.size();m++){
			byte[] byteData=arrayList.get(m).getBytes();
			for(int i=0;i<byteData.length;i++){
				// Each byte minus 65 ('A') becomes an index, so a multi-letter entry adds one
				// index per letter.
				inlist.add(byteData[i]-65);
			}
			if(m<arrayList.size()-1){
				strB.append(arrayList.get(m)+",");
			}else{
				strB.append(arrayList.get(m));
			}
		}
		dialog.setContentView(R.layout.loading_circle_orange);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		// The dialog shown above is dismissed on every outcome, including in onFinished.
		RequestParams params = new RequestParams("http://api.courseapp.example/api/3.2/cydeza?url=ask");
		params.addQueryStringParameter("questionsid", repid);
		params.addQueryStringParameter("answer", strB.toString());

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				anBean = ParseData.parseData(result, AnalysisBean.class);
				if(anBean==null){
					Toast.makeText(AnalysisBlueActivity.this, "没有数据", Toast.LENGTH_LONG).show();
				}else{
					if(anBean.data != null){
						list = anBean.data;
						// The server marks a correct answer with the string "1"; any other value,
						// including null, counts as wrong.
						if("1".equals(list.answer)){//答案是否正确
							flag = true;
						}else{
							flag = false;
						}
						// Views are filled only when data is present; a reply with null data
						// leaves them blank.
						initData(flag);//调用数据填充参数函数
						}
					dialog.dismiss();

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialog.dismiss();
				Toast.makeText(AnalysisBlueActivity.this, "数据加载失败", Toast.LENGTH_LONG).show();

			}

			@Override
			public void onCancelled(CancelledException cex) {
				dialog.dismiss();

			}

			@Override
			public void onFinished() {
				dialog.dismiss();

			}
		});
	}

	private void initView(){
		this.analysis_number = (TextView) findViewById(R.id.analysis_number);
		this.analysis_text = (TextView) findViewById(R.id.analysis_text);
		this.lv_analysis = (ListView) findViewById(R.id.lv_analysis);
		this.tv_analysis_answer = (TextView) findViewById(R.id.tv_analysis_answer);
		this.analysis_tv_content = (TextView) findViewById(R.id.analysis_tv_content);
		this.analaysis_play_layout = (LinearLayout) findViewById(R.id.analaysis_play_layout);
		this.analaysis_play_stop_layout = (LinearLayout) findViewById(R.id.analaysis_play_stop_layout);
		this.analaysis_play_stop = (ImageView) findViewById(R.id.analaysis_play_stop);
		this.iv_play = (ImageView) findViewById(R.id.iv_play);
		this.sb_nor = (SeekBar) findViewById(R.id.sb_nor);
		this.time_total_left = (TextView) findViewById(R.id.time_total_left);
		this.time_total_right = (TextView) findViewById(R.id.time_total_right);
		this.ll_return_analysis = (LinearLayout) findViewById(R.id.ll_return_analysis);

		this.analaysis_play_layout.setOnClickListener(this);
		this.analaysis_play_stop_layout.setOnClickListener(this);
		this.ll_return_analysis.setOnClickListener(this);
		sb_nor.setOnSeekBarChangeListener(new MyFullOnSeekBarChangeListener());
	}
	private void initData(boolean falg){
		// The audio path is relative; playerOut prefixes it with the host.
		this.path = list.questions_describe_audio;
		// Numbers below 10 get a leading zero, so 7 shows as "07." and 12 shows as "12.".
		if(number<10){
			this.analysis_number.setText("0"+number+".");
		}else{
			this.analysis_number.setText(number+".");
		}
		this.analysis_text.setText(list.questions);
		this.tv_analysis_answer.setText("【答案："+list.questions_answer+"】");
		this.analysis_tv_content.setText(list.questions_describe);
		anaAdapter = new AnalysisAdapter(AnalysisBlueActivity.this, list.questions_select, inlist,falg);
		lv_analysis.setAdapter(anaAdapter);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.analaysis_play_layout:
				// If playerOut leaves the player not playing, for example after a failed prepare,
				// the toast appears and the play button stays shown.
				playerOut();
				if (!mediaPlayer.isPlaying()) {
					Toast.makeText(AnalysisBlueActivity.this, "音频加载失败", Toast.LENGTH_SHORT).show();
					break;
				}
				this.analaysis_play_layout.setVisibility(View.GONE);
				this.iv_play.setVisibility(View.GONE);
				this.analaysis_play_stop_layout.setVisibility(View.VISIBLE);
				this.analaysis_play_stop.setVisibility(View.VISIBLE);
				break;
			case R.id.analaysis_play_stop_layout:
				// While the player is playing, this call pauses it and sets play.
				playerOut();
				this.analaysis_play_layout.setVisibility(View.VISIBLE);
				this.iv_play.setVisibility(View.VISIBLE);
				this.analaysis_play_stop_layout.setVisibility(View.GONE);
				this.analaysis_play_stop.setVisibility(View.GONE);
				break;
			case R.id.ll_return_analysis:
				// Pausing and then stopping before finish ends playback; the player itself is
				// released in onDestroy.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();//停止播放
					mediaPlayer.stop();
				}
				finish();
				break;
			}
	}

	private void playerOut(){
		// Three cases follow. With nothing playing and no pause pending, the source is loaded and
		// started. While playing, the player is paused. After a pause, playback resumes, and play
		// stays true so the next call pauses again.
		if (!mediaPlayer.isPlaying() && !play){
			try {
				// reset returns the player to idle, which setDataSource requires when a source may
				// already be loaded.
				mediaPlayer.reset();//解决音频混乱
				mediaPlayer.setDataSource("http://api.courseapp.example"+path);
				// prepare is synchronous, so the UI thread waits until the remote audio is ready.
				// On any caught exception the player is left not playing.
				mediaPlayer.prepare();
				mediaPlayer.start();
				StrartbarUpdate();
				int duration = mediaPlayer.getDuration();
		        time_total_right.setText(ShowTime(duration));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			play = true;
			}else if (play) {
				mediaPlayer.start();
			}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		// The position is stored under the audio path, and onRestart reads it back as a string.
		long position = mediaPlayer.getCurrentPosition();
		ACache.get().put(path,position);
		// Setting play makes the next playerOut call resume from this spot instead of reloading.
		play = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The stored value is parsed as an int, and a zero position skips the seek and resume.
		// With play still true, playerOut resumes playback here.
		long position = Integer.parseInt(ACache.get().getAsString(path));
		if (position>0) {
			mediaPlayer.seekTo((int) position);
			playerOut();
		}
		play = false;
	}

	@Override
	protected void onDestroy() {
		// Removing the runnable before release stops it from querying a released player.
		handler.removeCallbacks(runnable);
		mediaPlayer.release();
		super.onDestroy();
	}

	/*监听seek滑动事件*/
    public class MyFullOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; the runnable's own setProgress calls pass fromUser as false,
            // so they do not seek.
            if (fromUser) {
                mediaPlayer.seekTo(progress);
                time_total_left.setText(ShowTime(progress));
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks once more to the final thumb position when the drag ends.
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key like the return button. A repeat count of 0 ignores auto-repeated
		// presses.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();//停止播放
				mediaPlayer.stop();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
