/*
 * Registers by phone number. It checks the phone and password entered, then asks the server
 * whether the number is taken. A free number (code 200) opens the SMS code screen, passing the
 * number, the password and the caller's source value. A taken number (code 300) offers a dialog
 * that closes this screen, and any other code shows the server message. Text watchers and focus
 * listeners show each field's clear button only while that field has text. When the next screen
 * returns result 2, this screen passes it back and closes.
 */
package com.cydeza.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.bean.AccountBean;
import com.cydeza.livecourse.activity.SendSmsCodeActivity;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.cydeza.util.ValidateUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llMain, llBack;
    private EditText etUserName, etPassword;
    private TextView tvTitle, tvRight;
    private ImageButton ibtnEye, ibtnClearUserName, ibtnClearPassword;
    /**
     * Set by checkForm and read afterwards by the network callback to fill the intent extras.
     */
    private String userName, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        initView();
        setEvent();
    }

    private void initView() {
        llMain = (LinearLayout) findViewById(R.id.llMain);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        ibtnEye = (ImageButton) findViewById(R.id.ibtnEye);
        ibtnClearUserName = (ImageButton) findViewById(R.id.ibtnClearUserName);
        ibtnClearPassword = (ImageButton) findViewById(R.id.ibtnClearPassword);
        // Clear buttons start hidden; the watchers and focus listeners below show them once their
        // field has text.
        ibtnClearUserName.setVisibility(View.GONE);
        ibtnClearPassword.setVisibility(View.GONE);
        tvTitle.setText("手机号注册");
        tvRight.setText("下一步");
        // Tag "0" means the password is masked; changeETPassword flips it between "0" and "1".
        ibtnEye.setTag("0");
    }

    private void setEvent() {
        llMain.setOnClickListener(this);
        llBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ibtnEye.setOnClickListener(this);
        ibtnClearUserName.setOnClickListener(this);
        ibtnClearPassword.setOnClickListener(this);
        etUserName.addTextChangedListener(watcherUserName);
        etPassword.addTextChangedListener(watcherPassword);
        etUserName.setOnFocusChangeListener(fclUserName);
        etPassword.setOnFocusChangeListener(fclPassword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibtnClearPassword:
            etPassword.setText("");
            break;
        case R.id.ibtnClearUserName:
            etUserName.setText("");
            break;
        case R.id.ibtnEye:
            changeETPassword();
            break;
        case R.id.llBack:
            finish();
            break;
        case R.id.llMain:
            UIUtil.hideKeyboard(this);
            break;
        case R.id.tvRight:
            UIUtil.hideKeyboard(this);
            goSendSmsCode();
            break;
        }
    }

    /**
     * 密码按钮眼睛切换事件
     */
    private void changeETPassword() {
        // Tag "0" switches to plain text with the open-eye icon; otherwise it goes back to masked
        // with the closed-eye icon.
        if (ibtnEye.getTag() == "0") {
            ibtnEye.setImageResource(R.drawable.btn_eye_open);
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ibtnEye.setTag("1");
        } else {
            ibtnEye.setImageResource(R.drawable.btn_eye_close);
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ibtnEye.setTag("0");
        }
        // 切换后将EditText光标置于末尾
        etPassword.postInvalidate();
        CharSequence charSequence = etPassword.getText();
        // Selection works only on a Spannable, so the caret moves only when the field's text is
        // one.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * 输入框焦点监听事件
     */
    private View.OnFocusChangeListener fclUserName = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // hasFocus is ignored, so the button depends only on whether the field has text, both
            // on gaining and on losing focus.
            if (etUserName.getText().length() > 0) {
                ibtnClearUserName.setVisibility(View.VISIBLE);
            } else {
                ibtnClearUserName.setVisibility(View.GONE);
            }
        }
    };
    private View.OnFocusChangeListener fclPassword = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (etPassword.getText().length() > 0) {
                ibtnClearPassword.setVisibility(View.VISIBLE);
            } else {
                ibtnClearPassword.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 输入框文本框监听事件
     */
    private TextWatcher watcherUserName = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing in the phone field hides the password's clear button, so at most one clear
            // button shows while typing.
            if (s.length() > 0) {
                ibtnClearUserName.setVisibility(View.VISIBLE);
                ibtnClearPassword.setVisibility(View.GONE);
            } else {
                ibtnClearUserName.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private TextWatcher watcherPassword = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The mirror of the phone watcher: typing a password hides the phone field's clear
            // button.
            if (s.length() > 0) {
                ibtnClearUserName.setVisibility(View.GONE);
                ibtnClearPassword.setVisibility(View.VISIBLE);
            } else {
                ibtnClearPassword.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 获取输入项并校验
     */
    private Boolean checkForm() {
        userName = etUserName.getText().toString();
        password = etPassword.getText().toString();
        // The phone number is not trimmed, so surrounding spaces reach ValidateUtil.isPhone as
        // they are.
        if (userName.equals("")) {
            UIUtil.showToast("请输入手机号!");
            return false;
        } else if (!ValidateUtil.isPhone(userName)) {
            UIUtil.showToast("请输入正确的手机号!");
            return false;
        } else if (password.equals("")) {
            UIUtil.showToast("请输入密码!");
            return false;
        } else if (password.length() < 6) {
            UIUtil.showToast("密码长度不要少于6位!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查手机号是否已注册，未注册则前往发送短信验证码页面
     */
    private void goSendSmsCode() {
        if (checkForm()) {
            DialogUtil.show(this);
            // The phone number goes to the existence check as a query parameter.
            RequestParams params = new RequestParams("http://api.service.example/api/2.0/app?url=account&apiKey=API_KEY_PLACEHOLDER&action=checkUserNameIsExist");
            params.addQueryStringParameter("userName", userName);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    DialogUtil.hide();
                    AccountBean accountBean = ParseData.parseData(result, AccountBean.class);
                    
                    /* 根据注册情况做不同处理 */
                    if (accountBean.code == 200) {
                        Intent intent = new Intent(RegActivity.this, SendSmsCodeActivity.class);
                        intent.putExtra("userName", userName);
                        intent.putExtra("password", password);
                        // Forwards the source value this screen was started with, or 0 when there
                        // is none.
                        intent.putExtra("source", getIntent().getIntExtra("source", 0));
                        // Request code 1 is the one onActivityResult checks for.
                        startActivityForResult(intent, 1);
                    } else if (accountBean.code == 300) {
                        showDialog();
                    } else {
                        UIUtil.showToast(accountBean.msg);
                    }
                }
                
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    DialogUtil.hide();
                    // On failure the progress dialog is closed and a connection timeout notice is
                    // shown.
                    UIUtil.showConnectTimeout();
                }
                
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    DialogUtil.hide();
                }
                
                @Override
                public void onFinished() {
                    // onFinished runs after success or error as well, so hide may be called twice
                    // on one request.
                    DialogUtil.hide();
                }
            });
        }
    }

    /**
     * 该手机号已经注册，直接去登录
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("该手机号已经注册，直接去登录呗？");
        builder.setTitle("提示");
        // The positive button, labelled cancel, only dismisses the dialog.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The negative button, labelled for login, closes this screen and returns to whatever
        // opened it.
        builder.setNegativeButton("去登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }
    
    /**
     * 下一页面返回结果码2时，结束当前页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 from the SMS screen is passed up as 2, so the screen that opened this one can
        // close in turn.
        if (requestCode == 1 && resultCode == 2) {
            setResult(2);
            finish();
        }
    }
}
