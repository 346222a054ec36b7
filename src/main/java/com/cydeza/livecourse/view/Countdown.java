/*
 * Counts down the seconds until a live class starts, shown inside the ClassroomLiveActivity that
 * created it. The constructor asks the server for the remaining seconds of cwId, shows them and
 * starts a one-second Timer. The timer's task only posts message 1 to handler, which redraws mm:ss
 * and decrements second. Every 30 seconds, and again once second drops below zero, the server is
 * asked for a fresh value. A server value of zero or less stops the timer and calls the parent's
 * startLive. The back button calls the parent's exit.
 */
package com.cydeza.livecourse.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.bean.CommonBean;
import com.cydeza.media.activity.ClassroomLiveActivity;
import com.cydeza.util.ACache;
import com.cydeza.util.ParseData;
import com.cydeza.util.SizeUtil;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 直播倒计时
 */
public class Countdown extends RelativeLayout {
	//控件
	private ImageButton ibtnBack;
	private TextView tvCountdown;
	//倒计时定时器
	private Timer timer;
	private MyTimerTask timerTask;
	//倒计时剩余的秒
	private int second = 0;
	//上课计时ID
	private int cwId = 0;
	//直播主界面
	private ClassroomLiveActivity parent;

	/**
	 * The context is cast to ClassroomLiveActivity, so building this view in any other context
	 * throws ClassCastException.
	 */
	public Countdown(Context context,AttributeSet attrs,int cwId) {
		super(context, attrs);
		//传入值
		this.parent = (ClassroomLiveActivity)context;
		this.cwId = cwId;
		//加载界面
		LayoutInflater.from(context).inflate(R.layout.live_countdown, this);
		initView();
		setEvent();
		initData();
	}
	
	/**
	 * 初始化布局
	 */
	private void initView(){
		ibtnBack = (ImageButton)findViewById(R.id.ibtnBack);
		tvCountdown = (TextView)findViewById(R.id.tvCountdown);
		tvCountdown.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtil.getMax1080Size(parent, 36));
		tvCountdown.setVisibility(View.GONE);
	}
	
	/**
	 * 设置监听器
	 */
	private void setEvent(){
		ibtnBack.setOnClickListener(clBack);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		RequestParams params = new RequestParams("http://api.service.example/api/3.8/app?url=livecw&apiKey=YOUR_API_KEY&action=getCountdownByCWId");
		params.addQueryStringParameter("cwId", String.valueOf(cwId));
		params.addQueryStringParameter("token", ACache.get().getAsString("token"));
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				CommonBean commonBean = ParseData.parseData(result, CommonBean.class);
				// On success the remaining seconds are shown at once and the one-second timer is
				// started. On failure only a message is shown and no timer runs.
				if(commonBean.code == 200){
					//获取秒
					second = commonBean.intData;
					//发送消息直接初始化显示时间
					handler.sendEmptyMessage(1);
					//显示倒计时控件
					tvCountdown.setVisibility(VISIBLE);
					//开启定时器
					startTimer();
				}else{
					UIUtil.showToast(commonBean.msg);
				}
			}
			
			@Override
			public void onFinished() {
					
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				UIUtil.showConnectTimeout();
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
					
			}
		});
	}
	
	/**
	 * 开启定时器
	 */
	private void startTimer(){
		// requestServerData calls this after every reply while the timer may still be running. The
		// null check stops a second timer from being created.
		if(timer == null){
			timer = new Timer(); 
			timerTask = new MyTimerTask();
			timer.schedule(timerTask, 1000, 1000);
		}
	}
	
	/**
	 * 向服务器请求数据
	 */
	private void requestServerData(){
		RequestParams params = new RequestParams("http://api.service.example/api/3.8/app?url=livecw&apiKey=YOUR_API_KEY&action=getCountdownByCWId");
		params.addQueryStringParameter("cwId", String.valueOf(cwId));
		params.addQueryStringParameter("token", ACache.get().getAsString("token"));
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			
			@Override
			public void onSuccess(String result) {
				CommonBean commonBean = ParseData.parseData(result, CommonBean.class);
				if(commonBean.code == 200){
					//判断本地时间和服务器时间的差值并提示
					if(second - commonBean.intData>60){
						UIUtil.showToast("提前"+String.valueOf((second - commonBean.intData)/60)+"分钟");
					}else if(commonBean.intData - second>60){
						UIUtil.showToast("延时"+String.valueOf((commonBean.intData - second)/60)+"分钟");
					}
					
					//获取秒
					second = commonBean.intData;
					//修改为服务器时间
					if(second <= 0){
						destroyTimer();
						parent.startLive();
					}else{
						//开启定时器
						startTimer();
					}
				}else{
					UIUtil.showToast(commonBean.msg);
					// After a failed reply the timer is restarted. If it was stopped because
					// second fell below zero, the next tick sees the same negative value and asks
					// the server again, so polling repeats about once a second.
					startTimer();
				}
			}
			
			@Override
			public void onFinished() {
					
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				UIUtil.showConnectTimeout();
				startTimer();
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
					
			}
		});
	}
	
	/**
	 * 销毁定时器
	 */
	public void destroyTimer(){
		// Both fields are cleared so a later startTimer builds a fresh Timer and task. A cancelled
		// TimerTask cannot be scheduled again.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
	}
	
	class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			// run executes on the Timer's background thread. Posting to handler moves the text
			// update onto the thread that built this view.
			handler.sendEmptyMessage(1);
		}
		
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				// After 00:00 is shown, second is decremented to -1, and this branch stops
				// counting until the server confirms the start.
				if(second<0){
					destroyTimer();
					//重新请求服务器上课时间
					requestServerData();
				}else{
					//每30秒重新获取一次服务器时间并重新计算具体时间差
					if(second>0 && second%30 == 0){
						requestServerData();
					}
					//设置时间文本
					//分钟
					String minute = String.format("%02d",second/60); 
					//秒
					String sec = String.format("%02d",second%60); 
					//设置文本
					tvCountdown.setText("距离开播 - "+minute+":"+sec);
					//减少时间
					second -= 1;
				}
			}
		};
	}; 
	
	/**
	 * 点击事件
	 */
	private OnClickListener clBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			parent.exit();
		}
	};
}
