/*
 * Second step of a password reset. It shows the phone number from the userName extra, opens a
 * validation session, and after timed delays starts input tracking and sends the SMS code. While
 * that runs, the send button counts down 60 seconds before a resend is allowed. getSessionId leads
 * to startInput 1.1 s later and to sendSmsCode 2.1 s after that, all sharing sessionId. Submitting
 * checks the entered code with the server and opens ResetPassword3Activity; when that screen
 * returns result 2, this one passes result 2 to its own caller and closes.
 */
package com.cydeza.livecourse.activity;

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

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.AccountBean;
import com.cydeza.bean.CommonBean;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.cydeza.util.ValidateUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 填写验证码
 */
public class ResetPassword2Activity extends BaseBlueActivity implements View.OnClickListener {
    private LinearLayout llBack, llMain;
    private TextView tvTitle, tvRight, tvTip;

    private EditText etSmsCode;

    private ImageButton ibtnClear;

    private Button btnSendSmsCode;
    private String sessionId;
    /**
     * Seconds left before a resend is allowed. The countdown thread lowers it, and the click
     * handler restarts the flow only when it is 0. A failed session request sets it to 0 directly
     * so the button can be tapped again.
     */
    private volatile int num = 60;
    /**
     * Set in onDestroy so a sleeping countdown thread returns instead of touching the views of a
     * closed screen.
     */
    private volatile boolean destroyed = false;

    /**
     * Message codes for handler: one redraws the seconds label, the other restores the enabled
     * background and the resend prompt.
     */
    private int CHANGE_BTN_TEXT = 1;
    private int CHANGE_BTN_BG = 2;

    /**
     * Holds the trimmed code last accepted by checkForm; the checkSmsCode callback forwards this
     * value to the next screen.
     */
    private String smsCode = "";

    /**
     * Built with the activity on the main thread, so the countdown thread's messages and the
     * delayed runnables below all run there and may touch views.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_BTN_TEXT) {
                btnSendSmsCode.setText("重发验证码 (" + num + ")");
            } else if (msg.what == CHANGE_BTN_BG) {
                btnSendSmsCode.setBackgroundResource(R.drawable.btn_blue);
                btnSendSmsCode.setText("没有收到？重发验证码");
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password2);
        initView();
        setEvent();
        // Starts the request chain right away, so an SMS is sent as soon as the screen opens,
        // without a tap.
        getSessionId();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Drops pending label updates and the delayed startInput and sendSmsCode runnables, so
        // none of them fire after the screen is gone.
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

        // Hidden until the watcher sees text in the code field.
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

            case R.id.llBack:
                finish();
                break;
            case R.id.llMain:
                UIUtil.hideKeyboard(this);
                break;
            case R.id.tvRight:
                UIUtil.hideKeyboard(this);
                // tvRight acts as the Next button and submits the code for checking.
                reg();
                break;
            case R.id.ibtnClear:
                etSmsCode.setText("");
                break;
            case R.id.btnSendSmsCode:
                // Taps during a running countdown are ignored. At 0 the counter is reset to 60 and
                // the whole session, input and send chain runs again.
                if (num == 0) {
                    num = 60;
                    getSessionId();
                }
                break;
        }
    }

    /**
     * Opens a validation session. Only a 200 code continues the chain; any other code, or a
     * network error, just sets num to 0 so the user can retry with the resend button.
     */
    private void getSessionId() {
        RequestParams params = new RequestParams("http://api.example/api/3.8/app?url=validate&apiKey=YOUR_API_KEY"
                + "&action=getSessionId");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = ParseData.parseData(result,
                        CommonBean.class);
                if (commonBean.code == 200) {
                    // The countdown starts when the session is granted, before the SMS itself is
                    // sent.
                    startAnimate();
                    sessionId = commonBean.stringData;

                    // The 1100 ms delay is posted on handler, so onDestroy can cancel it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startInput();
                        }
                    }, 1100);
                } else {
                    num = 0;
                    UIUtil.showToast(commonBean.msg);
                }
            }

            public void onFinished() {
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                num = 0;
            }

            public void onCancelled(Callback.CancelledException cex) {
            }

        });
    }

    private void startAnimate() {
        // Greys the button while the countdown runs; CHANGE_BTN_BG puts the blue background back
        // when it reaches 0.
        btnSendSmsCode.setBackgroundResource(R.drawable.bg_button_blue_disabled);
        startCountdown();
    }

    //检验表单
    private Boolean checkForm() {

        smsCode = etSmsCode.getText().toString().trim();

        // Empty input and codes under 6 characters are rejected here with a toast, so no request
        // is sent. For example '12345' fails and '123456' passes; longer codes are left to the
        // server.
        if (smsCode.equals("")) {
            UIUtil.showToast("请输入短信验证码");
            return false;
        } else if (smsCode.length() < 6) {
            UIUtil.showToast("验证码错误");
            return false;
        }

        return true;
    }

    // 校验短信验证码
    private void reg() {
        if (!checkForm())
            return;

        DialogUtil.show(this);

        RequestParams params = new RequestParams("https://api.example/api/3.8/app?url=account&apiKey=YOUR_API_KEY"
                + "&action=checkSmsCode");
        // The phone number comes from the userName extra given to this screen.
        params.addQueryStringParameter("mobile", getIntent().getStringExtra("userName"));
        params.addQueryStringParameter("smsCode", smsCode);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                DialogUtil.hide();

                AccountBean accountBean = ParseData.parseData(result,
                        AccountBean.class);

                // On a 200 response the next screen gets the mobile and the verified smsCode;
                // request code 1 is matched in onActivityResult.
                if (accountBean.code == 200) {
                    Intent intent = new Intent(ResetPassword2Activity.this, ResetPassword3Activity.class);
                    intent.putExtra("mobile", getIntent().getStringExtra("userName"));
                    intent.putExtra("smsCode", smsCode);
                    startActivityForResult(intent, 1);
                } else {
                    UIUtil.showToast(accountBean.msg);
                }
            }

            // Runs after success, error or cancel, so the progress dialog is hidden whatever the
            // outcome.
            public void onFinished() {
                DialogUtil.hide();
            }

            public void onError(Throwable ex, boolean isOnCallback) {

                DialogUtil.hide();
                UIUtil.showConnectTimeout();
            }

            public void onCancelled(Callback.CancelledException cex) {
                DialogUtil.hide();
            }

        });
    }


    private TextWatcher watcherSmsCode = new TextWatcher() {

        // Shows the clear button only while the field has text.
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.length() > 0) {
                ibtnClear.setVisibility(View.VISIBLE);
            } else {
                ibtnClear.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    };


    private void startInput() {
        // Tells the server that input has started for the session from getSessionId. On a 200
        // response the SMS is requested 2100 ms later through handler. Failures here only show a
        // message or nothing, and do not reset num.
        RequestParams params = new RequestParams("http://api.example/api/3.8/app?url=validate&apiKey=YOUR_API_KEY"
                + "&action=startInput");
        params.addQueryStringParameter("sessionId", sessionId);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = ParseData.parseData(result,
                        CommonBean.class);
                if (commonBean.code == 200) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendSmsCode();
                        }
                    }, 2100);
                } else {
                    UIUtil.showToast(commonBean.msg);
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

        });
    }

    /**
     * 获取验证码
     */
    private void sendSmsCode() {
        // secretKey is derived from sessionId by ValidateUtil and sent together with the session
        // id and the mobile.
        String secretKey = ValidateUtil.getsecretKey(sessionId);
        RequestParams params = new RequestParams("https://api.example/api/3.8/app?url=account&apiKey=YOUR_API_KEY"
                + "&action=sendSmsCode&validateType=2");
        params.addQueryStringParameter("mobile", getIntent().getStringExtra("userName"));
        params.addQueryStringParameter("sessionId", sessionId);
        params.addQueryStringParameter("secretKey", secretKey);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                AccountBean accountBean = ParseData.parseData(result,
                        AccountBean.class);
                if (accountBean.code == 200) {
                    UIUtil.showToast("验证码发送成功");
                } else {
                    UIUtil.showToast(accountBean.msg);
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
                UIUtil.showConnectTimeout();
            }

        });
    }

    /**
     * 按钮倒计时
     */
    private void startCountdown() {
        // Each call starts a thread that sleeps 1 s, lowers num, redraws the label and calls this
        // method again from that thread. Starting from 60 this gives 60 ticks; the call that then
        // sees 0 sends CHANGE_BTN_BG and stops.
        if (num <= 0) {

            handler.sendEmptyMessage(CHANGE_BTN_BG);
            return;
        }
        new Thread() {
            public void run() {
                try {
                    sleep(1000);
                    // Checked after the sleep, since onDestroy may have run during it.
                    if (destroyed) {
                        return;
                    }
                    num--;
                    handler.sendEmptyMessage(CHANGE_BTN_TEXT);
                    startCountdown();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ResetPassword3Activity sets result 2 after a successful reset; passing it on closes this
        // step too and informs this screen's caller.
        if (requestCode == 1 && resultCode == 2) {
            setResult(2);
            finish();
        }
    }
}
