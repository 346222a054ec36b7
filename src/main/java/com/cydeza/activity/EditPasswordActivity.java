/*
 * Lets the signed-in user change their login password by entering the current password and a new
 * one; the cached user name is shown above the fields. Each password field has a clear button that
 * is visible only while the field holds text, kept in step by a TextWatcher and a focus listener.
 * Each field also has an eye button whose view tag ("0" masked, "1" shown) decides whether the
 * next tap reveals or masks the text. Submitting hides the keyboard and runs checkForm, which
 * stores the trimmed inputs in password1 and password2. It then posts the token, old password and
 * new password through xUtils; code 200 closes the screen, and any other code shows the server's
 * msg.
 */
package com.cydeza.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.bean.AccountBean;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EditPasswordActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llMain;
    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvUserName;
    private EditText etPassword1;
    private EditText etPassword2;
    private ImageButton ibtnClear1;
    private ImageButton ibtnClear2;
    private ImageButton ibtnEye1;
    private ImageButton ibtnEye2;
    private Button btnSubmit;

    private ACache aCache;
    /**
     * Trimmed current password, filled by checkForm and sent as oldPassword.
     */
    private String password1;
    /**
     * Trimmed new password, filled by checkForm and sent as newPassword.
     */
    private String password2;

    /**
     * 事件
     */
    private View.OnFocusChangeListener fclPassword1 = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (etPassword1.getText().length() > 0) {
                ibtnClear1.setVisibility(View.VISIBLE);
            } else {
                ibtnClear1.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Applies the same rule to the second field and its clear button.
     */
    private View.OnFocusChangeListener fclPassword2 = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (etPassword2.getText().length() > 0) {
                ibtnClear2.setVisibility(View.VISIBLE);
            } else {
                ibtnClear2.setVisibility(View.GONE);
            }
        }
    };

    private TextWatcher watcherPassword1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.length() > 0) {
                ibtnClear1.setVisibility(View.VISIBLE);
            } else {
                ibtnClear1.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private TextWatcher watcherPassword2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.length() > 0) {
                ibtnClear2.setVisibility(View.VISIBLE);
            } else {
                ibtnClear2.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        initView();
        setEvent();
    }

    private void initView() {
        aCache = ACache.get();
        llMain = (LinearLayout) findViewById(R.id.llMain);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        etPassword1 = (EditText) findViewById(R.id.etPassword1);
        etPassword2 = (EditText) findViewById(R.id.etPassword2);
        ibtnClear1 = (ImageButton) findViewById(R.id.ibtnClear1);
        ibtnClear2 = (ImageButton) findViewById(R.id.ibtnClear2);
        // Both clear buttons start hidden because the fields start empty; from here on the
        // watchers and focus listeners control them.
        ibtnClear1.setVisibility(View.GONE);
        ibtnClear2.setVisibility(View.GONE);
        ibtnEye1 = (ImageButton) findViewById(R.id.ibtnEye1);
        ibtnEye2 = (ImageButton) findViewById(R.id.ibtnEye2);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        tvUserName.setText(aCache.getAsString("userName"));
        // Tag "0" marks a field as masked; changeETPassword1 and changeETPassword2 read this tag
        // and flip it on each eye tap.
        ibtnEye1.setTag("0");
        ibtnEye2.setTag("0");

        tvTitle.setText("修改密码");
        // This screen submits through btnSubmit, so the title-bar right text is hidden.
        tvRight.setVisibility(View.GONE);
    }

    private void setEvent() {
        llMain.setOnClickListener(this);
        llBack.setOnClickListener(this);
        etPassword1.addTextChangedListener(watcherPassword1);
        etPassword2.addTextChangedListener(watcherPassword2);
        etPassword1.setOnFocusChangeListener(fclPassword1);
        etPassword2.setOnFocusChangeListener(fclPassword2);
        ibtnClear1.setOnClickListener(this);
        ibtnClear2.setOnClickListener(this);
        ibtnEye1.setOnClickListener(this);
        ibtnEye2.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ibtnClear1:
                etPassword1.setText("");
                break;
            case R.id.ibtnClear2:
                etPassword2.setText("");
                break;
            case R.id.ibtnEye1:
                changeETPassword1();
                break;
            case R.id.ibtnEye2:
                changeETPassword2();
                break;
            case R.id.btnSubmit:
                UIUtil.hideKeyboard(this);
                submit();
                break;

            case R.id.llMain:
                UIUtil.hideKeyboard(this);
                break;
            case R.id.llBack:
                finish();
                break;
        }
    }

    /**
     * 切换密码框
     */
    private void changeETPassword1() {
        // Tag "0" means the field is currently masked, so this branch shows plain text with the
        // open-eye icon and sets the tag to "1". The else branch masks the text again and resets
        // the tag to "0".
        if (ibtnEye1.getTag() == "0") {
            ibtnEye1.setImageResource(R.drawable.btn_eye_open);
            etPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ibtnEye1.setTag("1");
        } else {
            ibtnEye1.setImageResource(R.drawable.btn_eye_close);
            etPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ibtnEye1.setTag("0");
        }
        // Changing the transformation method redraws the text, so the cursor is then placed after
        // the last character and the user can keep typing at the end.
        etPassword1.postInvalidate();
        CharSequence text = etPassword1.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * Performs the same toggle as changeETPassword1, for the new-password field and ibtnEye2.
     */
    private void changeETPassword2() {
        if (ibtnEye2.getTag() == "0") {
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
     * 检测表单信息
     *
     * @return Boolean
     */
    private Boolean checkForm() {
        // Both values are trimmed before any check, so "  abc12 " becomes "abc12", which has
        // length 5 and fails the six-character minimum below.
        password1 = etPassword1.getText().toString().trim();
        password2 = etPassword2.getText().toString().trim();

        if (password1.equals("")) {
            UIUtil.showToast("请输入当前登录密码");
            return false;
        }

        // A current password shorter than six characters is rejected locally with the
        // wrong-password message, and no request is sent.
        if (password1.length() < 6) {
            UIUtil.showToast("当前登录密码错误");
            return false;
        }

        if (password2.equals("")) {
            UIUtil.showToast("请输入新的登录密码");
            return false;
        }

        // A new password needs at least six characters after trimming; "abc123", with exactly six,
        // passes.
        if (password2.length() < 6) {
            UIUtil.showToast("请输入6位以上新密码");
            return false;
        }
        return true;
    }

    private void submit() {
        if (checkForm()) {
            String token = aCache.getAsString("token");
            String oldPassword = password1;
            String newPassword = password2;

            DialogUtil.show(this);
            String url = "https://api.company.example/api/2.0/portal?url=account&apiKey=YOUR_API_KEY&action=editPassword";
            RequestParams params = new RequestParams(url);
            params.addQueryStringParameter("token", token);
            params.addQueryStringParameter("oldPassword", oldPassword);
            params.addQueryStringParameter("newPassword", newPassword);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // The dialog is hidden before parsing, so it closes for both the success code
                    // and any error code.
                    DialogUtil.hide();
                    AccountBean accountBean = ParseData.parseData(s, AccountBean.class);
                    // Only code 200 finishes the screen. Nothing is written to the cache here,
                    // unlike on the two name screens.
                    if (accountBean.code == 200) {
                        UIUtil.showToast("密码修改成功");
                        finish();
                    } else {
                        UIUtil.showToast(accountBean.msg);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    DialogUtil.hide();
                    UIUtil.showConnectTimeout();
                }

                @Override
                public void onCancelled(CancelledException e) {
                    DialogUtil.hide();
                }

                @Override
                public void onFinished() {
                    DialogUtil.hide();
                }
            });
        }
    }
}
