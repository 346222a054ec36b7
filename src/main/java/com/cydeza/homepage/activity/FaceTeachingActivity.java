/*
 * Face-teaching screen that fetches a list of entries and shows the first entry's link in a
 * WebView. onCreate reports the network state, binds the views, and calls initData, which posts
 * the request. On success, the response list replaces faceList only when it is non-empty, and
 * sitme configures the WebView and loads that link. A failure shows the shared network-error view,
 * and the back area closes the screen.
 */
package com.cydeza.homepage.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.FaceBean;
import com.cydeza.bean.FaceBean.Face;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.ValidateUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *@面授教学
 */
public class FaceTeachingActivity extends BaseBlueActivity  implements OnClickListener,INetError{

	private WebView wv_give;
	/**
	 * Created empty in onCreate, so the size check in onSuccess works even when the response
	 * carries no data.
	 */
	private ArrayList<Face> faceList; //面授集合
	private LinearLayout ll_return_face;
	private int item=0;   
	/**
	 * Holds the link of the first entry once a response has arrived.
	 */
	private String path="";  // 网页地址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetWorkUtil.showNetworkState(this); // 网络连接状态
		setContentView(R.layout.activity_homepage_face_teaching);
		//实例化集合类
		faceList=new ArrayList<>();
		inView();
		initData();

	}
	
	@Override
	public void initData() {
		DialogUtil.show(this);
		//  第 1 步：创建一个 RequestParams 的实例对像
		 RequestParams params = new RequestParams("http://api.learning.example/api/3.8/app?url=face");
		 x.http().post(params, new Callback.CommonCallback<String>(){
		       @Override
		        public void onSuccess(String result) {
		       // 请求成功时触发
		       // 返回请求结果
			      FaceBean face = ParseData.parseData(result, FaceBean.class); 
			      if(face==null){
			    	  Toast.makeText(FaceTeachingActivity.this, "没有数据", Toast.LENGTH_LONG).show();	  
			      }else{
			    	  if (face.data != null && face.data.size() > 0) {
								// On an empty or missing data list, faceList stays empty and
								// nothing is loaded into the WebView.
								faceList = face.data;
						}
			    	  if (faceList.size() > 0) {
			    	    // Only the first entry's link is shown, for example faceList.get(0).link.
			    	    path=faceList.get(0).link;
			    	    sitme(item,path);
			    	  }
			      }
		      }

		     @Override
		     public void onError(Throwable ex, boolean isOnCallback) {
		    	 RelativeLayout rlCon=(RelativeLayout) findViewById(R.id.rlCon);
					// The network-error view is placed into rlCon, with this activity acting as
					// the INetError listener.
					HttpUtil.showNetError(FaceTeachingActivity.this, FaceTeachingActivity.this, rlCon);
		     }

		     @Override
		      public void onCancelled(Callback.CancelledException cex) {
		    	 DialogUtil.hide();
		      }

		     @Override
		     public void onFinished() {
		    	 // onFinished ends every request, so the dialog closes whether the request
		    	 // succeeded or failed.
		    	 DialogUtil.hide();
		     }

			});
	}
	
	private void inView(){
		ll_return_face=(LinearLayout) findViewById(R.id.ll_return_face);
		 wv_give=(WebView) findViewById(R.id.wv_give);
		 ll_return_face.setOnClickListener(this);
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void sitme(int i,String path){
		//获取web的设置类
        WebSettings setting=wv_give.getSettings();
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
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The settings and client are applied before loadUrl, so the first load already uses them.
        wv_give.setWebViewClient(new MyWebView());
        wv_give.loadUrl(path);
	}

	private class MyWebView extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (ValidateUtil.validUrl(url)) {
				view.loadUrl(url);
			}
			// Returning true stops the WebView from following links itself; only URLs that pass
			// validUrl are loaded.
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
			// Requests that fail validUrl get a response with null MIME type, encoding and data
			// stream.
			return new WebResourceResponse(null, null, null);
		}
	}


	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_return_face:  // 返回
				finish();
			break;
			}
	}
}
