/*
 * Shows a store page in a WebView, with a loading dialog until the page finishes. initView binds
 * views, setEvent wires the back button, and initData sets up WebView settings, hides the view and
 * starts the load. MyWebView keeps links inside the WebView, reveals it and hides the dialog when
 * a page finishes, and shows the network error view in rlCon on a load error.
 */
package com.cydeza.book.activity;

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
 * 独家教材
 */

public class BookListActivity extends BaseBlueActivity implements View.OnClickListener, INetError {

    private LinearLayout llBack;
    private TextView tvTitle, tvRight;

    private WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_list);

        // Views must be bound first, because setEvent and initData use them.
        initView();

        setEvent();

        initData();

    }

    private void initView() {

        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("独家教材");
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setVisibility(View.INVISIBLE);

        wvContent = (WebView) findViewById(R.id.wvContent);

    }

    private void setEvent() {

        llBack.setOnClickListener(this);

    }

    @Override
    public void initData() {

        // Paired with DialogUtil.hide in onPageFinished, which runs after each page finishes.
        DialogUtil.show(BookListActivity.this);

        WebSettings webSettings = wvContent.getSettings();
        // 允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        // 排版适应屏幕
        webSettings.setUseWideViewPort(true);
        // NARROW_COLUMNS 适应内容大小 | SINGLE_COLUMN 适应屏幕 | NORMAL 正常显示不做处理
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 隐藏缩放控件
        webSettings.setDisplayZoomControls(false);
        // The page's own scripts only run when this is on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // 支持缩放
        webSettings.setBuiltInZoomControls(true);
        // With this and setBuiltInZoomControls, pinch zoom works while the on-screen buttons stay
        // hidden by setDisplayZoomControls(false).
        webSettings.setSupportZoom(true);

        // Kept hidden so a half-drawn page is not seen; onPageFinished makes it visible.
        wvContent.setVisibility(View.INVISIBLE);
        // The client is set before loadUrl so the first page's callbacks reach MyWebView.
        wvContent.setWebViewClient(new MyWebView());
        wvContent.loadUrl("https://weidian.com/?userid=YOUR_USER_ID");

    }

    private class MyWebView extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Reloads links in this view so navigation stays in the app; returning true marks the
            // URL as handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every finished page load, so later navigations also re-show the view and
            // hide the dialog.
            wvContent.setVisibility(View.VISIBLE);
            DialogUtil.hide();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The activity serves as both the Context and the INetError callback for the error
            // view placed in rlCon.
            RelativeLayout rlCon = (RelativeLayout) findViewById(R.id.rlCon);
            HttpUtil.showNetError(BookListActivity.this, BookListActivity.this, rlCon);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the back button is registered, so this switch has one case.
        switch (v.getId()) {

            case R.id.llBack: {
                finish();
            }
            break;

        }

    }

}
