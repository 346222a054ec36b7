/*
 * First step of password recovery. It takes a phone number, trims it and checks its format, then
 * calls the same existence check used at sign-up. Here code 300 (number exists) opens the second
 * reset screen with the number, code 200 reports that the account does not exist, and any other
 * code shows the server message. When the next screen returns result 2, this screen passes it up
 * and closes.
 */
package com.cydeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.bean.AccountBean;
import com.cydeza.livecourse.activity.ResetPassword2Activity;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.cydeza.util.ValidateUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ResetPassword1Activity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llMain, llBack;
    private EditText etUserName;
    private TextView tvTitle, tvRight;
    /**
     * Filled by checkForm and read by the network callback to build the intent.
     */
    private String userName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password1);
        initView();
        setEvent();
    }
    
    /**初始化组件*/
    private void initView() {
        llMain = (LinearLayout) findViewById(R.id.llMain);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        etUserName = (EditText) findViewById(R.id.etUserName);
        tvTitle.setText("找回密码");
        tvRight.setText("下一步");
    }
    
    /**Activity事件集中处理*/
    private void setEvent() {
        llMain.setOnClickListener(this);
        llBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.llMain:
                UIUtil.hideKeyboard(this);
                break;
            case R.id.llBack:
                this.finish();
                break;
            case R.id.tvRight:
                UIUtil.hideKeyboard(this);
                goResetPassword2();
                break;
        }
    }
    
    /**检查账号是否为符合要求*/
    private Boolean checkForm() {
        // Trimmed before the checks, so a number typed with spaces around it still passes.
        userName = etUserName.getText().toString().trim();
        if (userName.equals("")) {
            UIUtil.showToast("请输入账号");
            return false;
        } else if (!ValidateUtil.isPhone(userName)) {
            UIUtil.showToast("账号错误");
            return false;
        } else {
            return true;
        }
    }
    
    /**前往找回密码下一步页面*/
    private void goResetPassword2() {
        if (checkForm()) {
            DialogUtil.show(this);
            // Posts the phone number to the existence check, with a progress dialog showing while
            // it runs.
            RequestParams params = new RequestParams("http://api.service.example/api/2.0/app?url=account&apiKey=API_KEY_PLACEHOLDER&action=checkUserNameIsExist");
            params.addQueryStringParameter("userName", userName);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    DialogUtil.hide();
                    AccountBean accountBean = ParseData.parseData(result, AccountBean.class);
                    
                    /* 根据注册情况做不同处理 */
                    if (accountBean.code == 300) {
                        Intent intent = new Intent(ResetPassword1Activity.this, ResetPassword2Activity.class);
                        intent.putExtra("userName", userName);
                        // Request code 1 is the one onActivityResult checks for.
                        startActivityForResult(intent, 1);
                    } else if (accountBean.code == 200) {
                        UIUtil.showToast("账号不存在");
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
                    // Each path hides the dialog, and onFinished follows success or error, so hide
                    // may run twice.
                    DialogUtil.hide();
                }
            });
        }
    }
    
    /**下一页面返回结果码2时，finish当前页面*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 from the next screen is passed on as 2 before closing, so the whole recovery
        // chain can close.
        if (requestCode == 1 && resultCode == 2) {
            setResult(2);
            finish();
        }
    }
}
