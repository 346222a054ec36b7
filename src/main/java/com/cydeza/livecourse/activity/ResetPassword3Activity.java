/*
 * Final step of a password reset. The screen reads two new-password fields, each with a clear
 * button and a show/hide toggle, and checks them locally. It then posts the new password with the
 * mobile and smsCode extras from ResetPassword2Activity. On a 200 response it copies the mobile
 * and password into LoginActivity's static userName and password fields, sets result 2 and
 * finishes, which lets the previous step close as well.
 */
package com.cydeza.livecourse.activity;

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

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.AccountBean;
import com.cydeza.uc.activity.LoginActivity;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 设置新密码
 */
public class ResetPassword3Activity extends BaseBlueActivity implements View.OnClickListener {

    private LinearLayout llMain, llBack;

    private TextView tvTitle, tvRight;

    private EditText etPassword1, etPassword2;

    private ImageButton ibtnClear1, ibtnClear2;

    /**
     * The eye buttons keep their state in the view tag: "0" while the field is masked, "1" while
     * it is shown.
     */
    private ImageButton ibtnEye1, ibtnEye2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password3);
        initView();
        setEvent();
    }

    private void initView() {
        llMain = (LinearLayout) findViewById(R.id.llMain);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        etPassword1 = (EditText) findViewById(R.id.etPassword1);
        etPassword2 = (EditText) findViewById(R.id.etPassword2);
        ibtnClear1 = (ImageButton) findViewById(R.id.ibtnClear1);
        ibtnClear2 = (ImageButton) findViewById(R.id.ibtnClear2);
        // Both clear buttons start hidden; the watchers and focus listeners show them once their
        // field has text.
        ibtnClear1.setVisibility(View.GONE);
        ibtnClear2.setVisibility(View.GONE);

        ibtnEye1 = (ImageButton) findViewById(R.id.ibtnEye1);
        ibtnEye2 = (ImageButton) findViewById(R.id.ibtnEye2);
        // Both start in the "0" state, so the first tap on an eye button reveals the text.
        ibtnEye1.setTag("0");
        ibtnEye2.setTag("0");

        tvTitle.setText("找回密码");
        tvRight.setText("完成");
    }

    private void setEvent() {
        llMain.setOnClickListener(this);
        llBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        etPassword1.addTextChangedListener(watcherPassword1);
        etPassword2.addTextChangedListener(watcherPassword2);
        etPassword1.setOnFocusChangeListener(fclPassword1);
        etPassword2.setOnFocusChangeListener(fclPassword2);
        ibtnClear1.setOnClickListener(this);
        ibtnClear2.setOnClickListener(this);
        ibtnEye1.setOnClickListener(this);
        ibtnEye2.setOnClickListener(this);
    }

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
                // tvRight acts as the Done button and submits the reset.
                reset();
                break;
            case R.id.ibtnClear1:
                etPassword1.setText("");
                break;
            case R.id.ibtnEye1:
                changeETPassword1();
                break;
            case R.id.ibtnClear2:
                etPassword2.setText("");
                break;
            case R.id.ibtnEye2:
                changeETPassword2();
                break;
        }
    }

    private View.OnFocusChangeListener fclPassword1 = new View.OnFocusChangeListener() {

        // Runs on both gaining and losing focus, and sets the clear button from the field's
        // content, not from hasFocus.
        public void onFocusChange(View v, boolean hasFocus) {

            if (etPassword1.getText().length() > 0) {
                ibtnClear1.setVisibility(View.VISIBLE);
            } else {
                ibtnClear1.setVisibility(View.GONE);
            }
        }
    };

    private View.OnFocusChangeListener fclPassword2 = new View.OnFocusChangeListener() {

        public void onFocusChange(View v, boolean hasFocus) {

            if (etPassword2.getText().length() > 0) {
                ibtnClear2.setVisibility(View.VISIBLE);
            } else {
                ibtnClear2.setVisibility(View.GONE);
            }
        }
    };

    private TextWatcher watcherPassword1 = new TextWatcher() {

        // Keeps the clear button in step with typing, including the clear button's own
        // setText(""), which hides it again.
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.length() > 0) {
                ibtnClear1.setVisibility(View.VISIBLE);
            } else {
                ibtnClear1.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher watcherPassword2 = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.length() > 0) {
                ibtnClear2.setVisibility(View.VISIBLE);
            } else {
                ibtnClear2.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Flips between plain and masked display, swapping the eye icon and the tag together so the
     * next tap goes the other way.
     */
    private void changeETPassword1() {
        Object password = ibtnEye1.getTag();

        if (password == "0") {
            ibtnEye1.setImageResource(R.drawable.btn_eye_open);
            etPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ibtnEye1.setTag("1");
        } else {
            ibtnEye1.setImageResource(R.drawable.btn_eye_close);
            etPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ibtnEye1.setTag("0");
        }

        etPassword1.postInvalidate();
        // Moves the cursor to the end of the text after the display change, so further typing
        // appends.
        CharSequence text = etPassword1.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * Same toggle as changeETPassword1, for the confirmation field.
     */
    private void changeETPassword2() {
        Object password = ibtnEye2.getTag();

        if (password == "0") {
            ibtnEye2.setImageResource(R.drawable.btn_eye_open);
            etPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ibtnEye2.setTag("1");
        } else {
            ibtnEye2.setImageResource(R.drawable.btn_eye_close);
            etPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ibtnEye2.setTag("0");
        }

        etPassword2.postInvalidate();
        CharSequence text = etPassword2.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }


    /**
     * Checks run in order and stop at the first failure with a toast: empty first field, first
     * field under 6 characters, empty second field, then a mismatch. Both values are trimmed
     * first, so ' abc123 ' and 'abc123' match, while 'abc12' fails the length check.
     */
    private Boolean checkForm() {

        String password1 = etPassword1.getText().toString().trim();
        String password2 = etPassword2.getText().toString().trim();

        if (password1.equals("")) {
            UIUtil.showToast("请输入您要设置的新密码");
            return false;
        } else if (password1.length() < 6) {
            UIUtil.showToast("请设置6位以上的新密码");
            return false;

        } else if (password2.equals("")) {
            UIUtil.showToast("请再次输入密码");
            return false;

        } else if (!password1.equals(password2)) {
            UIUtil.showToast("两次输入的密码不一致");
            return false;
        }

        return true;
    }

    // 重置密码
    private void reset() {
        if (!checkForm())
            return;

        DialogUtil.show(this);

        // mobile and smsCode are the extras put by ResetPassword2Activity after its code check.
        // mobile and password are final because the callback reads them.
        final String mobile = getIntent().getStringExtra("mobile");

        String smsCode = getIntent().getStringExtra("smsCode");

        // The trimmed first field is sent; checkForm has already made it equal to the trimmed
        // second field.
        final String password = etPassword1.getText().toString().trim();

        RequestParams params = new RequestParams("https://api.example/api/3.8/app?url=account&apiKey=YOUR_API_KEY"
                + "&action=resetPassword");

        params.addQueryStringParameter("mobile", mobile);
        params.addQueryStringParameter("password", password);
        params.addQueryStringParameter("smsCode", smsCode);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                DialogUtil.hide();

                AccountBean accountBean = ParseData.parseData(result,
                        AccountBean.class);

                if (accountBean.code == 200) {
                    UIUtil.showToast("密码重置成功");
                    // Copies the new credentials into LoginActivity's static fields before
                    // leaving.
                    LoginActivity.userName = mobile;
                    LoginActivity.password = password;
                    // Result 2 is the value ResetPassword2Activity.onActivityResult waits for
                    // before closing itself too.
                    setResult(2);
                    finish();
                } else {
                    UIUtil.showToast(accountBean.msg);
                }
            }

            // Runs after every outcome, so the progress dialog is hidden even when onSuccess is
            // not reached.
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
}
