/*
 * Shows the account screen, with rows that open the real-name, nickname and password editors and a
 * row that logs out. The rows respond to raw touch events rather than clicks: pressing tints a
 * row, and lifting restores white and performs its action. Logging out removes the cached "token"
 * before closing the screen. Only the back control uses a click listener.
 */
package com.cydeza.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.util.ACache;
import com.subzero.huajudicial.R;

/**
 * 个人信息
 * 
 */
public class UserInfoActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {

	private LinearLayout llBack;
	private TextView tvTitle;
	private TextView tvRight;
	private RelativeLayout rlRealName;
	private RelativeLayout rlNickName;
	private RelativeLayout rlPassword;
	private RelativeLayout rlLoginOut;

	private ACache aCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_info);
		initView();
		setEvent();
	}

	/**
	 * 初始化变量
	 */
	private void initView() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvRight = (TextView) findViewById(R.id.tvRight);

		tvTitle.setText("账号信息");
		tvRight.setVisibility(View.GONE);

		rlRealName = (RelativeLayout) findViewById(R.id.rlRealName);
		rlNickName = (RelativeLayout) findViewById(R.id.rlNickName);
		rlPassword = (RelativeLayout) findViewById(R.id.rlPassword);
		rlLoginOut = (RelativeLayout) findViewById(R.id.rlLoginOut);
		aCache = ACache.get();
	}

	/**
	 * 设置事件
	 */
	private void setEvent() {
		llBack.setOnClickListener(this);
		rlRealName.setOnTouchListener(this);
		rlNickName.setOnTouchListener(this);
		rlPassword.setOnTouchListener(this);
		rlLoginOut.setOnTouchListener(this);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A cancelled gesture only resets the tint, so the row's action is skipped when the system
		// takes the gesture away, for example when a parent view starts scrolling.
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			view.setBackgroundColor(Color.WHITE);
		}
		switch (view.getId()) {
			case R.id.rlLoginOut:
				// The action runs on ACTION_UP without checking where the finger was lifted, so
				// releasing outside the row still triggers it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					rlLoginOut.setBackgroundColor(ContextCompat.getColor(this,
							R.color.subzero_rl_pressed_bg));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					rlLoginOut.setBackgroundColor(Color.WHITE);
					// Logout only removes the cached token and closes this screen; no server
					// request is made here.
					aCache.remove("token");
					finish();
				}
				break;
			case R.id.rlNickName:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					rlNickName.setBackgroundColor(ContextCompat.getColor(this,
							R.color.subzero_rl_pressed_bg));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					rlNickName.setBackgroundColor(Color.WHITE);
					Intent intent = new Intent(this, EditNickNameActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rlPassword:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					rlPassword.setBackgroundColor(ContextCompat.getColor(this,
							R.color.subzero_rl_pressed_bg));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					rlPassword.setBackgroundColor(Color.WHITE);
					Intent intent = new Intent(this, EditPasswordActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rlRealName:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					rlRealName.setBackgroundColor(ContextCompat.getColor(this,
							R.color.subzero_rl_pressed_bg));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					rlRealName.setBackgroundColor(Color.WHITE);
					Intent intent = new Intent(this, EditRealNameActivity.class);
					startActivity(intent);
				}
				break;
		}

		// Returning true for every event keeps the row receiving the rest of the gesture,
		// including the ACTION_UP that triggers its action. It also means these rows never produce
		// click events.
		return true;
	}

	@Override
	public void onClick(View view) {
		// Only the back control is registered with this listener; the rows are handled in onTouch.
		switch (view.getId()) {
			case R.id.llBack:
				finish();
				break;
		}
	}

}
