/*
 * Runs the second step of a password reset: on open it asks the server to text a verification code
 * to the mobile number passed in the "userName" extra, then checks the code the user types.
 * `sendSmsCode` and `startCountdown` share `num`: a successful send starts a per-second countdown
 * on background threads, and those threads post to `handler` so the button text changes on the
 * main thread. A resend tap is accepted only once `num` is 0. `reg` checks the code with the
 * server and, on success, opens `ResetPassword3Activity`. A result of 2 from that screen is passed
 * back up and this screen closes.
 */
package com.cydeza.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.bean.AccountBean;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ResetPassword2Activity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llBack, llMain;
	private TextView tvTitle, tvRight, tvTip;
	private EditText etSmsCode;
	private ImageButton ibtnClear;
	private Button btnSendSmsCode;

	/**
	 * Seconds left before a resend is allowed: 60 when a send starts, 0 once the countdown ends or
	 * a send fails. It is volatile because background countdown threads change it while the main
	 * thread reads it in `onClick` and `handler`.
	 */
	private volatile int num = 60;
	/**
	 * Set in `onDestroy` and checked by each countdown thread after its sleep, so the countdown
	 * chain stops once the screen is gone.
	 */
	private volatile boolean destroyed = false;
	/**
	 * These values must match the literal case labels 1 and 2 in `handler.handleMessage`.
	 */
	private int CHANGE_BTN_TEXT = 1;
	private int CHANGE_BTN_BG = 2;
	private String smsCode = "";

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				btnSendSmsCode.setText("重发验证码 (" + num + ")");
				break;
			case 2:
				btnSendSmsCode.setBackgroundResource(R.drawable.btn_blue);
				btnSendSmsCode.setText("没有收到？重发验证码");
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password2);
		initView();
		setEvent();
		// The first code is requested as soon as the screen opens, so the resend button starts out
		// in its countdown state.
		sendSmsCode();
	};

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Drops any queued button updates so none reach the views after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvRight = (TextView) findViewById(R.id.tvRight);
		llMain = (LinearLayout) findViewById(R.id.llMain);
		tvTip = (TextView) findViewById(R.id.tvTip);
		ibtnClear = (ImageButton) findViewById(R.id.ibtnClear);
		etSmsCode = (EditText) findViewById(R.id.etSmsCode);
		btnSendSmsCode = (Button) findViewById(R.id.btnSendSmsCode);

		ibtnClear.setVisibility(View.GONE);
		tvTitle.setText("填写验证码");
		tvRight.setText("下一步");
		tvTip.setText("验证码会发送到您的手机：" + getIntent().getStringExtra("userName"));
	}

	private void setEvent() {
		llBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		llMain.setOnClickListener(this);
		ibtnClear.setOnClickListener(this);
		etSmsCode.addTextChangedListener(watcherSmsCode);
		btnSendSmsCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSendSmsCode:
			// Taps during a running countdown are ignored. `num` is reset to 60 before the request
			// so that a successful send counts down from 60 again.
			if (num == 0) {
				num = 60;
				sendSmsCode();
			}
			break;
		case R.id.ibtnClear:
			etSmsCode.setText("");
			break;
		case R.id.llBack:
			finish();
			break;
		case R.id.llMain:
			UIUtil.hideKeyboard(this);
			break;
		case R.id.tvRight:
			UIUtil.hideKeyboard(this);
			reg();
			break;
		}
	}

	private Boolean checkForm() {
		// The trimmed code is kept in a field because the `reg` callback reads it later to pass it
		// on to the next step.
		smsCode = etSmsCode.getText().toString().trim();

		if (smsCode.equals("")) {
			UIUtil.showToast("请输入短信验证码");
			return false;
		} else if (smsCode.length() < 6) {
			UIUtil.showToast("验证码错误");
			return false;
		}
		return true;
	}

	private void reg() {
		if (checkForm()) {
			DialogUtil.show(this);
			RequestParams params = new RequestParams("https://api.legalapp.example/api/2.0/app"
					+ "?url=account&apiKey=YOUR_API_KEY"
					+ "&action=checkSmsCode");
			params.addQueryStringParameter("mobile",
					getIntent().getStringExtra("userName"));
			params.addQueryStringParameter("smsCode", smsCode);
			// xUtils calls `onFinished` after the other callbacks, so the dialog is hidden twice
			// on each path; both hides are harmless.
			x.http().post(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException cex) {
					DialogUtil.hide();
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					DialogUtil.hide();
					UIUtil.showConnectTimeout();
				}

				@Override
				public void onFinished() {
					DialogUtil.hide();
				}

				@Override
				public void onSuccess(String result) {
					DialogUtil.hide();
					AccountBean accountBean = ParseData
							.parseData(result, AccountBean.class);
					// Code 200 means the server accepted the code. The mobile number and the code
					// go to step 3, which sends them again with the new password. Request code 1
					// is what `onActivityResult` checks for.
					if (accountBean.code == 200) {
						Intent intent = new Intent(
								ResetPassword2Activity.this,
								ResetPassword3Activity.class);
						intent.putExtra("mobile",
								getIntent().getStringExtra("userName"));
						intent.putExtra("smsCode", smsCode);
						startActivityForResult(intent, 1);
					} else {
						UIUtil.showToast(accountBean.msg);
					}
				}
			});
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// `ResetPassword3Activity` sets result 2 only after a successful reset. Forwarding it and
		// finishing closes this step too, so whatever started this screen also receives 2.
		if (requestCode == 1 && resultCode == 2) {
			setResult(2);
			finish();
		}
	};

	private TextWatcher watcherSmsCode = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				ibtnClear.setVisibility(View.VISIBLE);
			} else {
				ibtnClear.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void sendSmsCode() {
		RequestParams params = new RequestParams("https://api.legalapp.example/api/2.0/app"
				+ "?url=account&apiKey=YOUR_API_KEY"
				+ "&action=sendSmsCode");
		params.addQueryStringParameter("mobile",
				getIntent().getStringExtra("userName"));
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
				// On cancel, error or a non-200 reply, `num` is set to 0 so the next button tap is
				// allowed to request a new code.
				num = 0;
				UIUtil.showConnectTimeout();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				num = 0;
				UIUtil.showConnectTimeout();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				AccountBean accountBean = ParseData.parseData(
						result, AccountBean.class);
				if (accountBean.code == 200) {
					UIUtil.showToast("验证码发送成功");
					// Grays the button for the countdown; case 2 in `handler` restores the blue
					// background when the countdown reaches 0.
					btnSendSmsCode.setBackgroundResource(R.drawable.bg_button_blue_disabled);
					startCountdown();
				} else {
					num = 0;
					UIUtil.showToast(accountBean.msg);
				}
			}
		});
	}
	
	/**
	 * Each call either ends the countdown or starts a thread that sleeps one second, decrements
	 * `num`, posts a text update and calls this method again from that thread. Starting from 60,
	 * the text shows 59 down to 0, and then the background is restored, about 60 seconds in all.
	 */
	private void startCountdown() {
		if (num <= 0) {
			handler.sendEmptyMessage(CHANGE_BTN_BG);
		} else {
			new Thread() {
				public void run() {
					try {
						Thread.sleep(1000);
						// If the screen was destroyed during the sleep, the thread stops without
						// decrementing or scheduling another tick.
						if (destroyed) {
							return;
						}
						num--;
						handler.sendEmptyMessage(CHANGE_BTN_TEXT);
						startCountdown();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
}
