/*
 * Drives the registration step that confirms a phone number with an SMS code. It requests a code
 * for the intent's "userName" as soon as the screen opens, then lets the user submit that code
 * with the intent's "password" to the account registration action. The num field is shared by the
 * send request, the resend button and the countdown threads: it holds the seconds left before a
 * resend is allowed, and zero means resend is open. Worker threads only decrement num and post
 * messages, while the handler rewrites the button on the main thread.
 */
package com.cydeza.activity;

import android.annotation.SuppressLint;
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
import com.cydeza.fragment.LoginFragment;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 填写验证码
 *
 */
public class SendSmsCodeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvRight;
    private LinearLayout llMain;
    private TextView tvTip;
    private ImageButton ibtnClear;
    private EditText etSmsCode;
    private Button btnSendSmsCode;

    /**
     * 倒计时时间
     */
    private volatile int num = 60;
    /**
     * Message codes posted to the handler; handleMessage switches on the literals 1 and 2, so
     * changing these values alone would stop the button from updating.
     */
    private int CHANGE_BTN_TEXT = 1;
    private int CHANGE_BTN_BG = 2;

    /**
     * 短信验证码
     */
    private String smsCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_sms_code);
        initView();
        setEvent();

        // num starts at 60, so the resend button does nothing until this request fails or its
        // countdown reaches zero.
        sendSmsCode();          //成功后自动更新倒计时
    }

    /**
     * 初始化变量
     */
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

    /**
     * 设置事件
     */
    private void setEvent() {
        llBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        llMain.setOnClickListener(this);
        ibtnClear.setOnClickListener(this);
        etSmsCode.addTextChangedListener(watcherSmsCode);
        btnSendSmsCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSendSmsCode:
                // Resend is accepted only at zero, and num is set back to 60 before the request,
                // so further taps while the request runs are ignored.
                if(num == 0) {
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

    /**
     * 检查表单
     *
     * @return 是否检查通过
     */
    private Boolean checkForm() {
        // The trimmed text is kept in smsCode because reg() sends this field, not the live
        // EditText value.
        smsCode = etSmsCode.getText().toString().trim();

        Boolean result;

        if (smsCode.equals("")) {
            UIUtil.showToast("请输入短信验证码");
            result = false;
        } else if (smsCode.length() < 6) {
            UIUtil.showToast("验证码错误");
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 注册
     */
    private void reg() {
        if (checkForm()) {
            DialogUtil.show(this);

            RequestParams params = new RequestParams("https://api.example-host.example/api/2.0/app?url=account&apiKey=YOUR_API_KEY"
                    + "&action=reg");
            // Both credentials come from the launching intent's extras, so the screen that starts
            // this one must supply "userName" and "password".
            params.addQueryStringParameter("userName", getIntent().getStringExtra("userName"));
            params.addQueryStringParameter("password", getIntent().getStringExtra("password"));
            params.addQueryStringParameter("smsCode", smsCode);

            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    DialogUtil.hide();

                    AccountBean accountBean = ParseData.parseData(result, AccountBean.class);
                    // Only a code of 200 counts as success; any other code shows the server's msg
                    // and leaves the user on this screen to try again.
                    if (accountBean.code == 200) {
                        UIUtil.showToast("注册成功");

                        // The credentials are stored in LoginFragment's static fields so they can
                        // be read there after this activity closes, and result code 2 tells the
                        // starting activity that registration succeeded.
                        LoginFragment.userName = getIntent().getStringExtra("userName");
                        LoginFragment.password = getIntent().getStringExtra("password");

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
                public void onCancelled(Callback.CancelledException cex) {
                    DialogUtil.hide();
                }

                @Override
                public void onFinished() {
                    // Every callback hides the progress dialog, so it closes whichever way the
                    // request ends.
                    DialogUtil.hide();
                }
            });
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        DialogUtil.show(this);

        RequestParams params = new RequestParams("https://api.example-host.example/api/2.0/app?url=account&apiKey=YOUR_API_KEY"
                + "&action=sendSmsCode");
        // The code is requested for the same "userName" extra that the tip shows, so that value is
        // expected to be a mobile number.
        params.addQueryStringParameter("mobile", getIntent().getStringExtra("userName"));

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                DialogUtil.hide();

                AccountBean accountBean = ParseData.parseData(result, AccountBean.class);
                if (accountBean.code == 200) {
                    UIUtil.showToast("验证码发送成功");
                    //启动倒计时线程
                    btnSendSmsCode.setBackgroundResource(R.drawable.bg_button_blue_disabled);
                    startCountdown();
                } else {
                    // Setting num to 0 after a rejected send unlocks the resend button at once,
                    // but its text and background are left unchanged.
                    num = 0;
                    UIUtil.showToast(accountBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                num = 0;
                DialogUtil.hide();
                UIUtil.showConnectTimeout();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {
                DialogUtil.hide();
            }
        });
    }

    /**
     * 倒计时方法
     */
    private void startCountdown() {
        // Each call covers one second. It either ends the countdown or starts a thread that
        // sleeps, decrements num and calls this method again, so a run from 60 uses 60 threads in
        // sequence. When the last thread lowers num from 1 to 0, it posts the text "(0)", and the
        // next call then posts message 2, which replaces that text with the resend prompt.
        if(num <= 0) {
            handler.sendEmptyMessage(CHANGE_BTN_BG);
        } else {
            new Thread() {
                public void run() {
                    try {
                        sleep(1000);
                        // num is decremented off the main thread; it is volatile so the handler
                        // reads the latest value when it builds the button text.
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

    /**
     * 改变按钮显示
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the activity, so it handles messages on the main thread,
            // and countdown threads change the button only through these messages. Code 1 shows
            // the seconds left; code 2 restores the blue background and the resend prompt.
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

    /**
     * 短信验证码文本框
     */
    private TextWatcher watcherSmsCode = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The clear button is shown only while the field has text, which keeps it consistent
            // with the hidden state set in initView.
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

}
