/*
 * Lets the user pick one of two routes, keeps the choice in ACache under networkTypeFree, and
 * keeps two check icons matching it. onCreate inflates the layout and then calls initView and
 * setEvent, in that order, since setEvent uses views that initView finds. A tap on either row is
 * handled in onTouch, which stores the new value and then calls clearDownload to start
 * DownloadService with servicetype 9. The back button, the right-hand text and the back key all
 * set result code 2 before the activity closes.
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

public class SelNetworkFreeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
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
		// When StringUtil.isEmpty reports the stored value empty, "1" is used, so the first row is
		// checked on a first visit. Any other stored value, not only "2", checks the second row.
		String mNetworkType = aCache.getAsString("networkTypeFree");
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
		tvTitle.setText("免费课程 - 选择线路");
		tvRight.setText("完成");

		// The rows get touch listeners, not click listeners, so onTouch handles both the pressed
		// background and the selection.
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
		// ACTION_CANCEL restores the white background that ACTION_DOWN replaced. It is checked
		// before the id switch so it covers both rows.
		if (event.getAction() == MotionEvent.ACTION_CANCEL)
			v.setBackgroundColor(Color.WHITE);
		switch (v.getId()) {
		case R.id.rlNetwork1: {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				rlNetwork1.setBackgroundColor(ContextCompat.getColor(this, R.color.subzero_rl_pressed_bg));
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Selection happens on ACTION_UP: the row turns white again, its icon is checked,
				// the other icon is cleared and the choice is cached. This also runs when the row
				// was already selected, so the write and clearDownload repeat.
				rlNetwork1.setBackgroundColor(Color.WHITE);
				ivNetwork1.setImageResource(R.drawable.global_checked_p);
				ivNetwork2.setImageResource(R.drawable.global_checked_n);

				String networkType = "1";
				aCache.put("networkTypeFree", networkType);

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
				aCache.put("networkTypeFree", networkType);

				clearDownload();
			}
			break;
		}
		}
		// Returning true consumes every event, including ACTION_DOWN, which keeps ACTION_UP coming
		// to this listener.
		return true;
	}

	/**
	 * Sends DownloadService an intent with servicetype 9 after each route change; nothing here
	 * waits for or reads a reply.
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
