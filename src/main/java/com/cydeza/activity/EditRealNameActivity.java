/*
 * Lets the signed-in user change the real name stored for their account. The field is pre-filled
 * from the ACache value under "realName". Tapping the title-bar right text runs save, which
 * validates through checkForm and then posts the trimmed name with the cached token through
 * xUtils. On a response with code 200 the new value is written back to the cache under the same
 * key and the screen closes; any other code shows the server's msg. initView must run before
 * setEvent because the listeners attach to the views it looks up.
 */
package com.cydeza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class EditRealNameActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvRight;
    private EditText etRealName;
    private LinearLayout llMain;

    private ACache aCache;
    /**
     * Trimmed name set by checkForm and read again by the success callback, so the cache receives
     * exactly the value that was sent.
     */
    private String realName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_real_name);
        initView();
        setEvent();
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        llMain = (LinearLayout) findViewById(R.id.llMain);
        etRealName = (EditText) findViewById(R.id.etRealName);

        tvTitle.setText("修改姓名");
        tvRight.setText("保存");

        aCache = ACache.get();
        // Pre-fills the field with the cached name, so the user edits the current value.
        etRealName.setText(aCache.getAsString("realName"));
    }

    private void setEvent() {
        llBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        llMain.setOnClickListener(this);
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
            case R.id.tvRight: // 保存
                UIUtil.hideKeyboard(this);
                save();
                break;
        }
    }

    /**
     * 检测表单信息
     *
     * @return Boolean
     */
    private Boolean checkForm() {
        // Trimming turns input made only of spaces into an empty string, which is rejected; for
        // example " Li Lei " is sent as "Li Lei".
        realName = etRealName.getText().toString().trim();

        if (realName.equals("")) {
            UIUtil.showToast("请输入您的姓名");
            return false;
        }
        return true;
    }

    /**
     * 保存
     */
    private void save() {
        if (checkForm()) {
            DialogUtil.show(this);
            String url = "http://api.company.example/api/2.0/portal?url=account&apiKey=YOUR_API_KEY&action=editRealName";
            RequestParams params = new RequestParams(url);
            // The token from the cache identifies the account, and realName holds the value set by
            // the checkForm call just above.
            params.addQueryStringParameter("token", aCache.getAsString("token"));
            params.addQueryStringParameter("realName", realName);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    AccountBean accountBean = ParseData.parseData(s, AccountBean.class);
                    // Only code 200 updates the cache, so a rejected change leaves the old name
                    // cached for other screens.
                    if (accountBean.code == 200) {
                        aCache.put("realName", realName);
                        UIUtil.showToast("姓名修改成功");
                        DialogUtil.hide();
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
