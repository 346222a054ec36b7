/*
 * Collects the SMS code for a registration whose user name and password arrive as intent extras,
 * then submits all three to create the account. At creation and on each allowed resend it runs a
 * timed request chain: fetch a session id, call start-input with it 1.1 s later, then 2.1 s after
 * that send the SMS with a key derived from the session id. The num field is shared by the
 * countdown threads and the resend button. The button restarts the chain only once num reaches 0,
 * and a failed session request sets it to 0 directly. A successful registration copies the
 * credentials into LoginActivity's static fields and finishes with result code 2.
 */
package com.cydeza.livecourse.activity;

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
import com.cydeza.uc.activity.LoginActivity;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.cydeza.util.ValidateUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SendSmsCodeActivity extends BaseBlueActivity implements View.OnClickListener {

    private LinearLayout llBack, llMain;
    private TextView tvTitle, tvRight, tvTip;
    private ImageButton ibtnClear;
    private EditText etSmsCode;
    private Button btnSendSmsCode;

    /**
     * Read from the intent once and passed unchanged as the source parameter of the registration
     * request; it defaults to 0 when the extra is absent.
     */
    private int source;

    /**
     * Seconds left before a resend is allowed; 0 means the button may restart the chain. It is
     * read and written both by the countdown threads and by the main thread.
     */
    private volatile int num = 60;
    /**
     * Message codes for the handler: one updates the countdown label each second, the other
     * restores the button when the countdown ends.
     */
    private int CHANGE_BTN_TEXT = 1;
    private int CHANGE_BTN_BG = 2;
    private String smsCode = "", sessionId;

    /**
     * Built during construction on the main thread, so it handles messages there; the countdown
     * threads change the button only through these messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_BTN_TEXT) {
                // For example, after three ticks num is 57 and the label shows the resend text
                // followed by "(57)".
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
        setContentView(R.layout.activity_send_sms_code);
        initProperty();
        initView();
        setEvent();
        // Starts the first send at once, without waiting for a button press.
        getSessionId();
    }

    private void initProperty() {
        source = getIntent().getIntExtra("source", 0);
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
            case R.id.tvRight:
                UIUtil.hideKeyboard(SendSmsCodeActivity.this);
                reg();
                break;

            case R.id.ibtnClear:
                etSmsCode.setText("");
                break;

            case R.id.llBack:
                finish();
                break;

            case R.id.btnSendSmsCode:
                // Presses during the countdown are ignored. Resetting num to 60 before the request
                // gives the new countdown its full length once the session id arrives.
                if (num == 0) {
                    num = 60;
                    getSessionId();
                }
                break;

            case R.id.llMain:
                UIUtil.hideKeyboard(SendSmsCodeActivity.this);
                break;
        }
    }

    private TextWatcher watcherSmsCode = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is shown only while the field has text.
            if (s.length() > 0) {
                ibtnClear.setVisibility(View.VISIBLE);
            } else {
                ibtnClear.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 获取sessionId
     */
    private void getSessionId() {
        // On code 200 this starts the countdown, stores the session id and schedules startInput
        // 1100 ms later. Any other code or a network error sets num to 0 so the next press can
        // retry.
        RequestParams params = new RequestParams("http://api.course.example/api/3.8/service?url=validate&apiKey=YOUR_API_KEY&action=getSessionId");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                CommonBean commonBean = ParseData.parseData(result, CommonBean.class);
                if (commonBean.code == 200) {

                    startAnimate();
                    // Assigned before the delayed startInput runs, because that call and the later
                    // SMS send both read this field.
                    sessionId = commonBean.stringData;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startInput();
                        }
                    }, 1100);

                } else {
                    // The countdown never started here, so the button keeps its current look, but
                    // a press now restarts the chain.
                    num = 0;
                    UIUtil.showToast(commonBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                num = 0;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 开始动画
     */
    private void startAnimate() {
        btnSendSmsCode.setBackgroundResource(R.drawable.bg_button_blue_disabled);
        startCountdown();
    }

    /**
     * 开始输入
     */
    private void startInput() {
        // Posts the stored session id. On code 200 the SMS send is scheduled 2100 ms later; other
        // codes only show msg and network errors are silent. In both cases the countdown still
        // runs, so a resend becomes possible when it ends.
        RequestParams params = new RequestParams("http://api.course.example/api/3.8/service?url=validate&apiKey=YOUR_API_KEY&action=startInput");
        params.addQueryStringParameter("sessionId", sessionId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                CommonBean commonBean = ParseData.parseData(result, CommonBean.class);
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
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 表单验证
     */
    private Boolean checkForm() {
        // The trimmed text is kept in the field that reg sends. Empty input and input shorter than
        // 6 characters are rejected with different toasts, while longer input passes; for example,
        // "12345" fails and " 123456 " passes as "123456".
        smsCode = etSmsCode.getText().toString().trim();
        if (smsCode.equals("")) {
            UIUtil.showToast("请输入短信验证码");
            return false;
        }
        if (smsCode.length() < 6) {
            UIUtil.showToast("验证码错误");
            return false;
        }
        return true;
    }

    /**
     * 点击完成注册
     */
    private void reg() {
        if (!checkForm()) {
            return;
        }
        DialogUtil.show(this);
        // Sends the user name and password from the intent together with the checked code and the
        // source value; the dialog is hidden in every callback.
        RequestParams params = new RequestParams("https://api.course.example/api/3.8/service?url=account&apiKey=YOUR_API_KEY&action=reg");
        params.addQueryStringParameter("userName", getIntent().getStringExtra("userName"));
        params.addQueryStringParameter("password", getIntent().getStringExtra("password"));
        params.addQueryStringParameter("smsCode", smsCode);
        params.addQueryStringParameter("source", String.valueOf(source));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                DialogUtil.hide();
                AccountBean accountBean = ParseData.parseData(result, AccountBean.class);
                if (accountBean.code == 200) {
                    UIUtil.showToast("注册成功");
                    // The credentials go into LoginActivity's static fields, where that class can
                    // read them after this screen closes.
                    LoginActivity.userName = getIntent().getStringExtra("userName");
                    LoginActivity.password = getIntent().getStringExtra("password");
                    setResult(2);
                    finish();
                } else {
                    UIUtil.showToast(accountBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.hide();
                UIUtil.showConnectTimeout();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {
                DialogUtil.hide();
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {

        // The key is derived from the current session id by ValidateUtil and is sent together with
        // that id.
        String secretKey = ValidateUtil.getsecretKey(sessionId);

        RequestParams params = new RequestParams("https://api.course.example/api/3.8/service?url=account&apiKey=YOUR_API_KEY&action=sendSmsCode&validateType=2");
        // The mobile number is the userName extra, the same value shown in the tip text.
        params.addQueryStringParameter("mobile", getIntent().getStringExtra("userName"));
        params.addQueryStringParameter("sessionId", sessionId);
        params.addQueryStringParameter("secretKey", secretKey);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AccountBean accountBean = ParseData.parseData(result, AccountBean.class);
                if (accountBean.code == 200) {
                    UIUtil.showToast("验证码发送成功");
                } else {
                    UIUtil.showToast(accountBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtil.showConnectTimeout();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 验证码计时
     */
    private void startCountdown() {
        // Each call starts a new thread that sleeps 1 s, decrements num, posts a label update and
        // then calls this method again, forming a chain of one thread per second. Starting from
        // 60, sixty threads run and the label counts 59 down to 0. The next call finds num at 0
        // and posts the message that restores the button.
        if (num <= 0) {
            handler.sendEmptyMessage(CHANGE_BTN_BG);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                    num--;
                    handler.sendEmptyMessage(CHANGE_BTN_TEXT);
                    startCountdown();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
