/*
 * Shows one web page whose address and title come in as the Intent extras "url" and "title".
 * onCreate reads the extras, binds the views, wires the back button and then configures and loads
 * the WebView. The WebView stays hidden until onPageFinished, so the user never sees a half-drawn
 * page. A load error swaps in the shared network-error view through HttpUtil. Every navigation and
 * sub-request goes through ValidateUtil.validUrl first.
 */
package com.cydeza.homepage.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.ValidateUtil;
import com.subzero.huajudicial.R;

public class AdDetailActivity extends BaseBlueActivity implements OnClickListener,INetError {

	private LinearLayout llBack;
	private TextView tvTitle,tvRight;
	private WebView wvContent;
	
	/**
	 * initProperty overwrites both values with getStringExtra, which returns null when the extra
	 * is absent, so the "" defaults do not survive onCreate.
	 */
	private String url="",title="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_detail);
		
		initProperty();
		initView();
		setEvent();
		initData();
	}

	private void initProperty(){
		url=getIntent().getStringExtra("url");
		title=getIntent().getStringExtra("title");
	}
	
	private void initView() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		
		tvRight = (TextView) findViewById(R.id.tvRight);
		// INVISIBLE keeps the view's layout space, unlike GONE, so the title keeps its place in
		// the bar.
		tvRight.setVisibility(View.INVISIBLE);
		
		wvContent = (WebView) findViewById(R.id.wvContent);
	}
	
	private void setEvent() {
		llBack.setOnClickListener(this);
	}

	@Override
	public void initData() {
		//获取web的设置类
        WebSettings setting=wvContent.getSettings();
        //允许js自动打开窗口
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        //设置js支持和可以访问文件
        setting.setJavaScriptEnabled(true);
        setting.setAllowFileAccess(true);
        //自适应屏幕
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setDisplayZoomControls(false);
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it has expired, and uses the
        // network only when nothing is cached.
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wvContent.setVisibility(View.INVISIBLE);
        wvContent.setWebViewClient(new MyWebView());
        wvContent.loadUrl(url);
	}
	
	private class MyWebView extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (ValidateUtil.validUrl(url)) {
				view.loadUrl(url);
			}
			// Returning true stops the WebView from following the link itself. Only URLs that pass
			// validUrl are reloaded explicitly; any other link tap does nothing.
			return true;
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			// Both the check and the request handed to super use the lowercased URL.
			url=url.toLowerCase();
			if (ValidateUtil.validUrl(url)) {
				return super.shouldInterceptRequest(view, url);
			}
			// A response with null MIME type, encoding and data stream replaces any request that
			// fails validUrl.
			return new WebResourceResponse(null, null, null);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			wvContent.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			RelativeLayout rlCon=(RelativeLayout) findViewById(R.id.rlCon);
			// The activity is passed twice: once as the context and once as the INetError
			// listener. The error view goes into the rlCon container.
			HttpUtil.showNetError(AdDetailActivity.this, AdDetailActivity.this, rlCon);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		}
	}

}
