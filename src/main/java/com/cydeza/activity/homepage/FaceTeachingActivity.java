/*
 * Fetches a list of cities, each with a link, shows them as a horizontally scrolling row of tabs,
 * and opens the selected city's link in a WebView. initUrl parses the response into faceList and
 * fills list with the city names in the same order, then calls sitme with the first entry. sitme
 * loads the page and rebuilds the tab row, marking the tab at the given index. Each tab's
 * MyOnclick stores its index and link and calls sitme again with them, so the row is rebuilt on
 * every tap.
 */
package com.cydeza.activity.homepage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydeza.activity.BaseActivity;
import com.cydeza.bean.FaceBean;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 面授授课界面 */
public class FaceTeachingActivity extends BaseActivity implements
		View.OnClickListener {
	private AlertDialog dialog;
	private LinearLayout ll_return_face;
	private WebView wv_give;
	private HorizontalScrollView hs_tabs;
	private LinearLayout ll_scrollview;
	/**
	 * Tab labels, filled in the same order as faceList so index i gives both the label and the
	 * link.
	 */
	private List<String> list = new ArrayList<String>();// 城市数据List集合
	private Dialog dialogs;
	/**
	 * Every tab layout added to ll_scrollview, so sitme can remove them before it builds the row
	 * again.
	 */
	private List<LinearLayout> listint = new ArrayList<LinearLayout>();
	/**
	 * Index of the selected tab; it starts at 0 so the first city is highlighted after loading.
	 */
	private int item = 0;
	private ArrayList<FaceBean.Face> faceList;
	/**
	 * Start value before the response arrives; it is overwritten by the first link, then by the
	 * last tab's link at the end of each rebuild.
	 */
	private String path = "https://www.hao123.com";
	private RelativeLayout content_frame;
	/**
	 * Screen width in pixels, used to size each tab.
	 */
	private int width=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetWorkUtil.showNetworkState(this);
		setContentView(R.layout.activity_homepage_face_teaching);
		dialogs = new Dialog(this, R.style.dialog_loading);
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		faceList = new ArrayList<FaceBean.Face>();
		inView();
		initUrl();
	}

	/** 加载网络数据 */
	private void initUrl() {

		dialogs.setContentView(R.layout.loading_circle_orange);
		dialogs.setCancelable(true);
		dialogs.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialogs.show();
		RequestParams params = new RequestParams(
				"http://api.portal.example/api/2.0/app?url=face");

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				FaceBean face = ParseData.parseData(result,
						FaceBean.class);

				if (face == null) {
					Toast.makeText(FaceTeachingActivity.this, "没有数据",
							Toast.LENGTH_LONG).show();
				} else {

					if (face.data != null && face.data.size() > 0) {
						// If the server sends no entries, faceList stays empty, so no tabs are
						// built and the WebView keeps whatever it showed.
						faceList = face.data;
					}

					for (int i = 0; i < faceList.size(); i++) {
						list.add(faceList.get(i).city);
					}

					// Opens the first city's page and builds the tab row only when at least one
					// entry exists.
					if (faceList.size() > 0) {
						path = faceList.get(0).link;

						sitme(item, path);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialogs.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				dialogs.dismiss();
			}

			@Override
			public void onFinished() {
				dialogs.dismiss();
			}
		});

	}

	private void inView() {
		ll_return_face = (LinearLayout) findViewById(R.id.ll_return_face);
		hs_tabs = (HorizontalScrollView) findViewById(R.id.hs_tabs);
		ll_scrollview = (LinearLayout) findViewById(R.id.ll_scrollview);
		wv_give = (WebView) findViewById(R.id.wv_give);
		content_frame = (RelativeLayout) findViewById(R.id.content_frame);

		ll_return_face.setOnClickListener(this);

	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
	private void sitme(int it, String url) {
		dialogs.setContentView(R.layout.loading_circle_orange);
		dialogs.setCancelable(true);
		dialogs.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialogs.show();
		WebSettings settings = wv_give.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDisplayZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		wv_give.setWebViewClient(new MyWebView());

		System.out.println("打开链接--》" + url);

		wv_give.loadUrl(url);

		dialogs.dismiss();

		// Removes the tabs added earlier so the row is not doubled when it is rebuilt.
		if (listint != null) {
			for (int i = 0; i < listint.size(); i++) {
				ll_scrollview.removeView(listint.get(i));
			}
		}

		for (int i = 0; i < faceList.size(); i++) {

			// Fewer than three cities share the screen width evenly, for example 1080 px over 2
			// gives 540 each; three or more get a third each, 360 at that width, and the row
			// scrolls.
			int wid = 0;
			if (faceList.size() < 3) {
				wid = width / faceList.size();
			} else {
				wid = width / 3;
			}
			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams ll_aa = new LinearLayout.LayoutParams(wid,
					LinearLayout.LayoutParams.MATCH_PARENT);
			ll.setLayoutParams(ll_aa);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setBackgroundColor(getResources().getColor(
					R.color.subzero_white));
			Button button = new Button(this);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			button.setLayoutParams(llp);
			button.setTextSize(20);
			button.setBackgroundColor(getResources().getColor(
					R.color.subzero_white));

			// The selected tab gets the main colour for both its text and the 5 px strip under it;
			// the others are grey.
			if (i == it) {
				button.setTextColor(getResources().getColor(
						R.color.subzero_main));
			} else {
				button.setTextColor(getResources()
						.getColor(R.color.tv_bg));
			}

			button.setText(list.get(i));
			ll.addView(button);
			ImageView view = new ImageView(this);
			LinearLayout.LayoutParams ll_text = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 5);
			view.setLayoutParams(ll_text);
			if (i == it) {
				view.setBackgroundColor(getResources().getColor(
						R.color.subzero_main));
			} else {
				view.setBackgroundResource(R.color.subzero_teacher_tv_gray);
			}
			ll.addView(view);
			listint.add(ll);
			ll_scrollview.addView(ll);
			// Each listener gets this entry's own link; the path field is left holding the last
			// entry's link.
			path = faceList.get(i).link;
			button.setOnClickListener(new MyOnclick(i, path));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return_face:
			finish();
			break;
		}
	}

	/**
	 * Holds one tab's index and link so a tap reloads that city and marks it as selected.
	 */
	private class MyOnclick implements View.OnClickListener {

		private int position = 0;
		private String path = null;

		public MyOnclick(int position, String path) {
			this.position = position;
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			// Calls sitme once, with the stored index and link, provided the index falls within
			// listint.
			for (int i = 0; i < listint.size(); i++) {
				if (i == position) {
					item = position;
					sitme(item, path);
				}
			}
		}

	}

	/**
	 * Keeps every link the page follows inside this WebView instead of handing it to another app.
	 */
	private class MyWebView extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true tells the WebView the load was handled here, after loadUrl has been
			// called on the same view.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// Shows the WebView once a page has finished loading.
			wv_give.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);

		}
	}

}
