/*
 * Provides a search screen with a keyword field, a back control that closes the screen, and a
 * cancel button that clears the field. The network state is reported before the layout is set, and
 * then the views are bound and listeners attached.
 */
package com.cydeza.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.activity.BaseActivity;
import com.cydeza.util.NetWorkUtil;
import com.subzero.huajudicial.R;

/**
 * 描述:搜索activity
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_get_back;//返回
    private TextView tv_cancel;//取消按钮
    private EditText et_search_keywords;//关键字
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports network state first, so the message does not depend on the layout being loaded.
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.fragment_search);
        inView();
    }
    //实例化控件
    private void inView() {
        rl_get_back = (RelativeLayout) findViewById(R.id.rl_get_back);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        et_search_keywords = (EditText) findViewById(R.id.et_search_keywords);

        rl_get_back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_get_back:
                finish();
                break;
            case R.id.tv_cancel:
                // Cancel empties the keyword text but leaves the screen open; only the back
                // control finishes it.
                et_search_keywords.setText("");
                break;
        }
    }
}
