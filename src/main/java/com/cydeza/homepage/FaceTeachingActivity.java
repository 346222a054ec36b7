/*
 * Fetches a list of FaceBean entries from the "face" endpoint and shows the link of the first
 * entry in a WebView. onCreate reports network state and builds the views, then calls initData,
 * which posts the request behind a loading dialog. On success, the first entry's link goes to
 * sitme, which configures the WebView and loads the page. A failed request hands the rlCon
 * container to HttpUtil.showNetError with the activity as INetError, and the return row closes the
 * activity.
 */
package com.cydeza.homepage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.FaceBean;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FaceTeachingActivity extends BaseBlueActivity implements View.OnClickListener, INetError {
    private WebView wv_give;
    private LinearLayout ll_return_face;
    /**
     * Starts as an empty list so the size check in onSuccess works when the reply has no data; a
     * non-empty response list replaces it.
     */
    private ArrayList<FaceBean.Face> faceList;
    private String path = "";
    private int item = 0;

    //加载布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.activity_homepage_face_teaching);
        getWindowManager();
        faceList = new ArrayList<>();
        inView();
        // initData runs after inView because its success path loads into wv_give.
        initData();  //初始化加载数据
    }

    @Override
    public void initData() {
        DialogUtil.show(this);
        RequestParams params = new RequestParams("http://api.campus.example/api/3.0/portal?url=face");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                DialogUtil.hide();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                RelativeLayout rlCon = (RelativeLayout)findViewById(R.id.rlCon);

                HttpUtil.showNetError(FaceTeachingActivity.this, FaceTeachingActivity.this, rlCon);
            }

            @Override
            public void onFinished() {
                // onFinished follows both success and error, so the dialog is hidden either way.
                DialogUtil.hide();
            }

            @Override
            public void onSuccess(String result) {
                FaceBean faceBean = ParseData.parseData(result,
                        FaceBean.class);
                if (faceBean == null) {
                    Toast.makeText(FaceTeachingActivity.this, "没有数据",Toast.LENGTH_LONG).show();
                } else {
                    if (faceBean.data != null && faceBean.data.size() > 0) {
                        faceList = faceBean.data;
                    }
                    // Example: a reply with two entries loads the first entry's link; a reply with
                    // no entries loads nothing and the WebView stays blank.
                    if (faceList.size() > 0) {
                        path = faceList.get(0).link;
                        //加载path路径页面
                        sitme(item, path);
                    }
                }

            }

        });
    }

    //初始化视图
    private void inView() {
        ll_return_face = (LinearLayout) findViewById(R.id.ll_return_face);
        wv_give = (WebView) findViewById(R.id.wv_give);
        ll_return_face.setOnClickListener(this);
    }

    //设置webview并加载页面
    private void sitme(int item, String path2) {
        // The settings and client are applied just before loadUrl, so the first page already loads
        // with JavaScript on and file access off.
        WebSettings webSettings = wv_give.getSettings();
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
        //设置Web视图
        wv_give.setWebViewClient(new MyWebView());
        //加载需要显示的网页
        wv_give.loadUrl(path2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.ll_return_face:
                FaceTeachingActivity.this.finish();
                break;
        }
    }

    /**
     * Keeps navigation inside wv_give and shows the view when a page finishes.
     */
    private class MyWebView extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            // Returning true after loading the URL here keeps links inside wv_give instead of
            // handing them to another app.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            wv_give.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }
    }
}
