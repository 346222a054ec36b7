/*
 * Shows one guide article in a WebView. onCreate reads the article id from the launching intent,
 * finds the views, wires the back button, then loads the server's detail page for that id. A
 * progress dialog is shown before loading. The WebView stays invisible until the inner client
 * reports the page finished; it is then revealed and the dialog hidden. Links tapped inside the
 * page load in the same WebView only if their scheme is http or https, and any other scheme is
 * dropped. Load errors pass the root layout to the shared network-error helper, with this activity
 * as its INetError callback.
 */
package com.cydeza.article.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.subzero.huajudicial.R;

/**
 * 文章详情
 */
public class ArticleDetailActivity extends BaseBlueActivity implements View.OnClickListener, INetError {
    private LinearLayout llBack;// 返回
    private TextView tvTitle;
    private TextView tvRight;
    private WebView wvContent;

    /**
     * Set from the "articleId" intent extra. It is 0 when the extra is absent, and the page URL is
     * built from it unchanged.
     */
    private int articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        // The order matters: initProperty must set articleId before initData builds the URL, and
        // initView must find the views before setEvent and initData use them.
        initProperty();
        initView();
        setEvent();
        initData();
    }

    private void initProperty() {
        articleId = getIntent().getIntExtra("articleId", 0);
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("法考指南");
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setVisibility(View.INVISIBLE);
        wvContent = (WebView) findViewById(R.id.wvContent);
    }

    private void setEvent() {
        llBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        DialogUtil.show(this);
        WebSettings webSet = wvContent.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSet.setJavaScriptCanOpenWindowsAutomatically(true);
        webSet.setLoadWithOverviewMode(true);
        webSet.setUseWideViewPort(true);
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSet.setDisplayZoomControls(false);// 不显示＋-
        webSet.setJavaScriptEnabled(true);
        webSet.setAllowFileAccess(false);// 不允许访问本地文件数据
        webSet.setBuiltInZoomControls(true);
        webSet.setSupportZoom(true);// 设置是否支持缩放
        // Kept hidden until onPageFinished, so the page is not seen while it is still loading
        // behind the dialog.
        wvContent.setVisibility(View.INVISIBLE);
        wvContent.setWebViewClient(new MyWebView());
        wvContent.loadUrl("http://api.lawguide.example/index.php/home/article/detail/articleId/" + String.valueOf(articleId));
    }

    private class MyWebView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isWebUrl(url)) {
                view.loadUrl(url);
            }
            // Returning true tells the WebView the app handled the URL itself, so a non-web scheme
            // such as tel: is neither loaded nor passed on.
            return true;
        }

        private boolean isWebUrl(String url) {
            // A null url gives a null scheme, which fails both comparisons. equalsIgnoreCase also
            // accepts "HTTPS" or "Http".
            String scheme = url == null ? null : Uri.parse(url).getScheme();
            return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            wvContent.setVisibility(View.VISIBLE);
            DialogUtil.hide();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            RelativeLayout rlCon = (RelativeLayout) findViewById(R.id.rlCon);
            HttpUtil.showNetError(ArticleDetailActivity.this, ArticleDetailActivity.this, rlCon);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:// 返回
                finish();
                break;
        }
    }
}
