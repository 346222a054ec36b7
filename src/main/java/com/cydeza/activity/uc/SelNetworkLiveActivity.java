/*
 * Works the same way as the free-course route picker but stores its choice under networkTypeLive,
 * so the two choices are kept apart. onCreate inflates the shared layout and runs initView before
 * setEvent, because setEvent needs the views that initView finds. onTouch handles row taps: it
 * caches "1" or "2" and then starts DownloadService with servicetype 9 through clearDownload. The
 * back button, the right-hand text and the back key all return result code 2.
 */
package com.cydeza.activity.uc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.activity.BaseActivity;
import com.cydeza.activity.video.download.DownloadService;
import com.cydeza.util.ACache;
import com.cydeza.util.StringUtil;
import com.subzero.huajudicial.R;

public class SelNetworkLiveActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private LinearLayout llBack;
	private TextView tvTitle;
	private TextView tvRight;
	private RelativeLayout rlNetwork1;
	private RelativeLayout rlNetwork2;
	private ImageView ivNetwork1;
	private ImageView ivNetwork2;

	private ACache aCache;
	private String networkType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sel_network);

		initView();
		setEvent();
	}

	private void initView() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvRight = (TextView) findViewById(R.id.tvRight);
		rlNetwork1 = (RelativeLayout) findViewById(R.id.rlNetwork1);
		rlNetwork2 = (RelativeLayout) findViewById(R.id.rlNetwork2);
		ivNetwork1 = (ImageView) findViewById(R.id.ivNetwork1);
		ivNetwork2 = (ImageView) findViewById(R.id.ivNetwork2);

		aCache = ACache.get();
		// When StringUtil.isEmpty reports the stored value empty, "1" is used. Any value other
		// than "1" puts the check on the second row.
		String mNetworkType = aCache.getAsString("networkTypeLive");
		if (StringUtil.isEmpty(mNetworkType))
			networkType = "1";
		else
			networkType = mNetworkType;

		if (networkType.equals("1")) {
			ivNetwork1.setImageResource(R.drawable.global_checked_p);
			ivNetwork2.setImageResource(R.drawable.global_checked_n);
		} else {
			ivNetwork1.setImageResource(R.drawable.global_checked_n);
			ivNetwork2.setImageResource(R.drawable.global_checked_p);
		}
	}

	private void setEvent() {
		llBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		tvTitle.setText("直播课程 - 选择线路");
		tvRight.setText("完成");

		// The rows use touch listeners, so onTouch alone handles both the pressed look and the
		// choice.
		rlNetwork1.setOnTouchListener(this);
		rlNetwork2.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			setResult(2);
			finish();
			break;
		case R.id.tvRight:
			setResult(2);
			finish();
			break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// A cancelled gesture turns the row white again. It is checked before the id switch so it
		// covers either row.
		if (event.getAction() == MotionEvent.ACTION_CANCEL)
			v.setBackgroundColor(Color.WHITE);
		switch (v.getId()) {
		case R.id.rlNetwork1: {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				rlNetwork1.setBackgroundColor(ContextCompat.getColor(this, R.color.subzero_rl_pressed_bg));
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				// On ACTION_UP the icons swap and the value is written. Tapping the row that is
				// already selected still writes the value and calls clearDownload again.
				rlNetwork1.setBackgroundColor(Color.WHITE);
				ivNetwork1.setImageResource(R.drawable.global_checked_p);
				ivNetwork2.setImageResource(R.drawable.global_checked_n);

				String networkType = "1";
				aCache.put("networkTypeLive", networkType);

				clearDownload();
			}
			break;
		}
		case R.id.rlNetwork2: {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				rlNetwork2.setBackgroundColor(ContextCompat.getColor(this, R.color.subzero_rl_pressed_bg));
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				rlNetwork2.setBackgroundColor(Color.WHITE);
				ivNetwork1.setImageResource(R.drawable.global_checked_n);
				ivNetwork2.setImageResource(R.drawable.global_checked_p);

				String networkType = "2";
				aCache.put("networkTypeLive", networkType);

				clearDownload();
			}
			break;
		}
		}
		// The listener consumes every event; returning true on ACTION_DOWN is what makes the later
		// ACTION_UP arrive here.
		return true;
	}

	/**
	 * Starts DownloadService with the servicetype 9 extra after every route change, without
	 * waiting for a result.
	 */
	private void clearDownload() {
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("servicetype", 9);
		startService(intent);
	}

	@Override
	public void onBackPressed() {
		setResult(2);
		super.onBackPressed();
	}
}
