/*
 * Base Activity for subclasses, which supply a layout id and three hooks; onCreate calls the hooks
 * in a fixed order after the layout is set.
 */
package com.example.talk99sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * SDK 页面的基类：设置布局后依次调用 initViews、initDatas、viewOptions
 */
public abstract class BasalActivity extends Activity {

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initDatas();

    protected abstract void viewOptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before initViews, so findViewById calls made there find the
        // inflated layout.
        setContentView(getLayoutId());
        initViews();
        initDatas();
        viewOptions();
    }

    protected Context getContext() {
        return this;
    }
}
