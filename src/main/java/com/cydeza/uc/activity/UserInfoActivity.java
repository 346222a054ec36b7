/*
 * Shows the account screen with four rows: real name, nickname, password and log-out. Rows react
 * to raw touch events, shading on press and acting on release. The first three rows open their
 * edit screens. The log-out row removes the "token" entry from the shared ACache and closes the
 * screen. The back arrow closes the screen without setting a result.
 */
package com.cydeza.uc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.activity.EditRealNameActivity;
import com.cydeza.util.ACache;
import com.subzero.huajudicial.R;

/**
 * 账号信息
 */
public class UserInfoActivity extends BaseBlueActivity implements View.OnTouchListener, View.OnClickListener {
    // titlebar
    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvRight;

    private RelativeLayout rlRealName;
    private RelativeLayout rlNickName;
    private RelativeLayout rlPassword;
    private RelativeLayout rlLoginOut;
    private ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();
        setEvent();
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvTitle.setText("账号信息");
        // INVISIBLE rather than GONE hides the right-hand title bar text while keeping its layout
        // space.
        tvRight.setVisibility(View.INVISIBLE);

        rlRealName = (RelativeLayout) findViewById(R.id.rlRealName);
        rlNickName = (RelativeLayout) findViewById(R.id.rlNickName);
        rlPassword = (RelativeLayout) findViewById(R.id.rlPassword);
        rlLoginOut = (RelativeLayout) findViewById(R.id.rlLoginOut);
        // Cache handle used only by the log-out row.
        aCache = ACache.get();
    }

    private void setEvent() {
        llBack.setOnClickListener(this);

        rlRealName.setOnTouchListener(this);
        rlNickName.setOnTouchListener(this);
        rlPassword.setOnTouchListener(this);
        rlLoginOut.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Clears the pressed shade when the gesture is cancelled, since no ACTION_UP will follow
        // to reset it.
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundColor(Color.WHITE);
        }
        switch (view.getId()) {
            case R.id.rlRealName:
                // A press only shades the row; the action runs on ACTION_UP, so a cancelled press
                // opens nothing.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    rlRealName.setBackgroundColor((ContextCompat.getColor(this, com.subzero.treeview.R.color.bg_item_pressed)));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rlRealName.setBackgroundColor(Color.WHITE);
                    Intent intent = new Intent(this, EditRealNameActivity.class);
                    // This screen stays on the back stack, so returning from the edit screen lands
                    // here again.
                    startActivity(intent);
                }
                break;
            case R.id.rlNickName:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    rlNickName.setBackgroundColor((ContextCompat.getColor(this, com.subzero.treeview.R.color.bg_item_pressed)));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rlNickName.setBackgroundColor(Color.WHITE);
                    Intent intent = new Intent(this, EditNickNameActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rlPassword:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    rlPassword.setBackgroundColor((ContextCompat.getColor(this, com.subzero.treeview.R.color.bg_item_pressed)));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rlPassword.setBackgroundColor(Color.WHITE);
                    Intent intent = new Intent(this, EditPasswordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rlLoginOut:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    rlLoginOut.setBackgroundColor((ContextCompat.getColor(this, com.subzero.treeview.R.color.bg_item_pressed)));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rlLoginOut.setBackgroundColor(Color.WHITE);
                    // Only the "token" key is removed and other cached entries are left as they
                    // are; finish then closes this screen without starting another.
                    aCache.remove("token");
                    finish();
                }
                break;

        }
        // Returning true consumes ACTION_DOWN so the row keeps receiving ACTION_UP and
        // ACTION_CANCEL for the same gesture.
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow has a click listener; the rows use onTouch instead, so their ids
        // never reach here.
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
            default:
                break;
        }
    }
}
