/*
 * Shows one web page in a WebView, taking the page address and header text from the launching
 * intent's "url" and "title" extras. onCreate runs initProperty, initView, setEvent and initData
 * in that order. The title text and the page load both read fields that initProperty sets, and
 * initData needs the WebView that initView looks up. The WebView stays hidden until a page
 * finishes loading; a load error hands the rlCon container to HttpUtil.showNetError, and the back
 * row closes the activity.
 */
package com.cydeza.homepage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.subzero.huajudicial.R;

public class AdDetailActivity extends BaseBlueActivity implements View.OnClickListener, INetError {
    /**
     * These defaults last only until initProperty overwrites them with the intent extras;
     * getStringExtra returns null when an extra is absent.
     */
    private String url = "";
    private String title = "";

    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvRight;
    private WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_detail);

        initProperty();

        initView();

        setEvent();

        initData();
    }

    //初始化属性值
    private void initProperty() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }

    private void initView() {
        llBack = (LinearLayout)findViewById(R.id.llBack);

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        tvRight = (TextView)findViewById(R.id.tvRight);
        // INVISIBLE rather than GONE keeps the right-hand view's space in the layout while hiding
        // it.
        tvRight.setVisibility(View.INVISIBLE);

        wvContent = (WebView)findViewById(R.id.wvContent);
    }

    private void setEvent() {
        llBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        WebSettings webSettings = wvContent.getSettings();
        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        // 支持viewport
        webSettings.setUseWideViewPort(true);
        // 自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 不显示缩放控件
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // 不允许访问文件
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 启用内置缩放
        webSettings.setBuiltInZoomControls(true);
        /***设置支持缩放***/
        webSettings.setSupportZoom(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 加载完成前隐藏webview
        wvContent.setVisibility(View.INVISIBLE);

        //设置Web视图
       wvContent.setWebViewClient(new MyWebView());

       // The page stays hidden from the setVisibility call above until MyWebView.onPageFinished
       // shows it.
       wvContent.loadUrl(url);      //加载需要显示的网页
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
        }
    }

    /**
     * Keeps link navigation inside wvContent and reveals the view once a page finishes.
     */
    private class MyWebView extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            // Returning true tells the WebView the host has handled the URL, here by loading it
            // itself, so links open in this view instead of another app.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            wvContent.setVisibility(View.VISIBLE);

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // 加载失败
            RelativeLayout rlCon = (RelativeLayout)findViewById(R.id.rlCon);

            // The activity is passed both as the context and as the INetError callback, which it
            // implements through initData.
            HttpUtil.showNetError(AdDetailActivity.this, AdDetailActivity.this, rlCon);
        }
    }
}
