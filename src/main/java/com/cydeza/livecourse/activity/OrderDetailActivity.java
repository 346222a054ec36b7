/*
 * Shows the shipment tracking page for one order. onCreate binds the views, then initData posts
 * the order number from the launching intent to the order-express endpoint. When the first record
 * comes back it is stored in orderExpress, and a message to handler calls loadUrl. loadUrl builds
 * the tracking URL from that record's company and logistic codes and opens it in the WebView.
 * Separately, each onResume checks the stored token and closes the screen if the server reports it
 * invalid.
 */
package com.cydeza.livecourse.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.CommonBean;
import com.cydeza.bean.OrderExpressBean;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.cydeza.util.ValidateUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OrderDetailActivity extends BaseBlueActivity implements View.OnClickListener {
    private LinearLayout llBack;
    private TextView tvTitle, tvRight;
    private WebView wvSearch;



    /**
     * First shipment record of the order. It is set only in the success path of initData and read
     * by loadUrl, so loadUrl must not run before it is assigned.
     */
    private OrderExpressBean.OrderExpress orderExpress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        initView();

        initData();

        setEvent();
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我的订单");
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setVisibility(View.INVISIBLE);

        wvSearch = (WebView) findViewById(R.id.wvSearch);
    }

    private void setEvent() {
        llBack.setOnClickListener(this);
    }


    private void initData() {
        // The progress dialog is hidden from every callback below, and onFinished follows the
        // other callbacks in xUtils, so hide is reached more than once per request.
        DialogUtil.show(this);

        RequestParams params = new RequestParams("http://api.course-platform.example/api/3.8/app?url=orderexpress&apiKey=YOUR_API_KEY&action=getByOrderNo");
        // The caller must put orderNo into the intent; it travels as a query-string parameter on
        // this POST.
        params.addQueryStringParameter("orderNo", getIntent().getStringExtra("orderNo"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DialogUtil.hide();

                OrderExpressBean orderExpressBean = ParseData.parseData(result, OrderExpressBean.class);
                if (orderExpressBean.code == 200) {
                    // An empty list means the order has no shipment yet, so only a toast appears
                    // and the WebView stays blank.
                    if (orderExpressBean.data.size() == 0) {
                        UIUtil.showToast("尚未发货");
                    } else {
                        orderExpress = orderExpressBean.data.get(0);

                        // Hands off to handler, whose what == 1 branch calls loadUrl.
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    UIUtil.showToast(orderExpressBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.hide();

                UIUtil.showConnectTimeout();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {
                DialogUtil.hide();
            }
        });
    }

    private void loadUrl() {
        // Both codes come from orderExpress, so this needs the success path of initData to have
        // run first.
        String url = "http://api.course-platform.example/api/3.8/app?url=kdniao&apiKey=YOUR_API_KEY&companyCode="
                + orderExpress.company_code + "&logisticCode=" + orderExpress.logistic_code;
        WebSettings webSettings = wvSearch.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wvSearch.loadUrl(url);
        // The client is attached after loadUrl is called; it governs the later navigations and
        // resource loads of the page.
        wvSearch.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that pass ValidateUtil.validUrl load in this same WebView. Because the
                // method returns true in every case, links that fail are dropped rather than
                // opened anywhere else.
                if (ValidateUtil.validUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

//拦截资源请求判断访问的Url资源是否合法
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The check and the forwarded request both use the lower-cased URL. A URL that
                // fails gets a response with null MIME type, encoding and data in place of the
                // real resource.
                String lowerCaseUrl = url.toLowerCase();
                if (ValidateUtil.validUrl(lowerCaseUrl)) {
                    return super.shouldInterceptRequest(view, lowerCaseUrl);
                } else {
                    return new WebResourceResponse(null, null, null);
                }
            }


        });
    }




    /**
     * Created along with the activity, so its messages are handled on the thread that built the
     * activity; only what == 1 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadUrl();
            }
        }
    };

    @Override
    public void onResume() {
        // The stored token is checked against the server on every resume. Errors and cancellation
        // are ignored, so the page stays open when the check cannot complete.
        RequestParams params = new RequestParams("http://api.course-platform.example/api/3.8/app?url=account&apiKey=YOUR_API_KEY&action=checkTokenIsExist");
        final ACache aCache = ACache.get();
        params.addQueryStringParameter("token", aCache.getAsString("token"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = ParseData.parseData(result, CommonBean.class);
                // Either code is treated as an expired login: the cached token is blanked and the
                // screen closes.
                if (commonBean.code == 307
                        || commonBean.code == 202) {
                    UIUtil.showToast("登录失效，请重新登录");
                    aCache.put("token", "");
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        super.onResume();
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
