/*
 * Shows one live course passed in through the "liveCourse" Serializable extra: its name, price,
 * buyer count, remaining sale days, date range, and a WebView whose page switches among three
 * tabs. Buying first asks the server whether the user already owns the course. If not, PayActivity
 * is opened with the course set in its static field, and a pay-success result is passed on to this
 * screen's own caller before finishing. Each onResume checks that the login token still exists and
 * sends the user to login when the server answers 307 or 202. The WebView follows and fetches only
 * URLs accepted by ValidateUtil.validUrl, and a load error shows the shared network-error view.
 */
package com.cydeza.livecourse.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.CommonBean;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.LoginUtil;
import com.cydeza.util.MeiQiaUtil;
import com.cydeza.util.OneKeyShareUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.PayUtil;
import com.cydeza.util.StringUtil;
import com.cydeza.util.TimeUtils;
import com.cydeza.util.UIUtil;
import com.cydeza.util.ValidateUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 直播课程详情
 **/
public class LiveCourseDetailActivity extends BaseBlueActivity implements View.OnClickListener, INetError {
    private LinearLayout llBack;
    private TextView tvTitle;
    private ImageButton ibtnShare, ibtnMeiQia;

    private Button btnCourseDetail, btnCWList, btnTeacherList;

    private WebView wvContent;
    private TextView tvCourseName, tvCourseTime, tvPrice, tvJLTS, tvStopDay, tvTian, tvBuyNum;

    private Button btnBuy;

    /**
     * Precondition: the launching Intent carries this extra; initData and every request read its
     * fields directly.
     */
    private LiveCourseBean.LiveCourse liveCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_course_detail);

        // Order matters: initData reads both liveCourse and the views, so the extra and the view
        // lookups must come first.
        initIntentValue();
        initView();
        setEvent();
        initData();
    }

    private void initIntentValue() {
        Intent intent = getIntent();
        liveCourse = (LiveCourseBean.LiveCourse) intent.getSerializableExtra("liveCourse");

    }

    private void initView() {
        // The back control uses the ll_return_video id, which is also the id onClick matches to
        // finish.
        llBack = (LinearLayout) findViewById(R.id.ll_return_video);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("课程详情");
        ibtnShare = (ImageButton) findViewById(R.id.ibtnShare);

        btnCourseDetail = (Button) findViewById(R.id.btnCourseDetail);
        btnCWList = (Button) findViewById(R.id.btnCWList);
        btnTeacherList = (Button) findViewById(R.id.btnTeacherList);

        tvCourseName = (TextView) findViewById(R.id.tvCourseName);
        tvCourseTime = (TextView) findViewById(R.id.tvCourseTime);
        ibtnMeiQia = (ImageButton) findViewById(R.id.ibtnMeiQia);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvJLTS = (TextView) findViewById(R.id.tvJLTS);
        tvStopDay = (TextView) findViewById(R.id.tvStopDay);
        tvTian = (TextView) findViewById(R.id.tvTian);
        tvBuyNum = (TextView) findViewById(R.id.tvBuyNum);

        btnBuy = (Button) findViewById(R.id.btnBuy);

        wvContent = (WebView) findViewById(R.id.wvContent);

    }

    private void setEvent() {
        llBack.setOnClickListener(this);
        ibtnShare.setOnClickListener(this);

        btnCourseDetail.setOnClickListener(this);
        btnCWList.setOnClickListener(this);
        btnTeacherList.setOnClickListener(this);

        btnBuy.setOnClickListener(this);
        ibtnMeiQia.setOnClickListener(this);

    }

    @Override
    public void initData() {
        tvCourseName.setText(liveCourse.course_name);
        tvPrice.setText(StringUtil.getFormatPrice(liveCourse.price));
        tvBuyNum.setText(String.valueOf(liveCourse.buy_num));
        // valid_days is shown raw; the branch below replaces it when negative.
        tvStopDay.setText(String.valueOf(liveCourse.valid_days));

        // A negative valid_days marks the course as off sale: the text is replaced and the
        // surrounding labels and the buy button are hidden. Zero still counts as on sale, e.g.
        // valid_days 0 shows "0" with a buy button.
        if (liveCourse.valid_days < 0) {
            tvJLTS.setVisibility(View.GONE);
            tvStopDay.setText("已停售");
            tvTian.setVisibility(View.GONE);
            btnBuy.setVisibility(View.GONE);
        }

        // Server dates are in seconds; multiplying by 1000L converts to milliseconds in long
        // arithmetic, so e.g. 1500000000 becomes 1500000000000 without int overflow.
        String start_date = TimeUtils.timeFormat(liveCourse.start_date * 1000L, "yyyy.MM.dd");
        String end_date = TimeUtils.timeFormat(liveCourse.end_date * 1000L, "yyyy.MM.dd");
        // Produces "start-end (N课时)" using the two formatted dates and class_hour.
        tvCourseTime.setText(start_date + "-" + end_date + " (" + liveCourse.class_hour + "课时)");

        // This first load of the detail tab carries the login token, while the same tab reloaded
        // from btnCourseDetail does not.
        String url = "http://api.lawschool.example/m/live_course/introduce.html?courseId=" + String.valueOf(liveCourse.id) + "&token=" + LoginUtil.getToken();
        wvContent.loadUrl(url);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.setWebViewClient(new WebViewClient() {
            //不弹系统自带的浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay in this WebView: valid URLs load here and others are dropped, and
                // returning true in both cases stops the system from passing the URL to an outside
                // browser.
                if (ValidateUtil.validUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Each subresource URL is checked in lower case and, if valid, fetched with the
                // lower-cased URL; otherwise an empty response with null MIME type, encoding and
                // stream blocks it.
                String lowerCaseUrl = url.toLowerCase();
               if (ValidateUtil.validUrl(lowerCaseUrl)) {
                    return super.shouldInterceptRequest(view, lowerCaseUrl);
                } else {
                    return new WebResourceResponse(null, null, null);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // rlCon is the container that HttpUtil fills with the network-error view.
                RelativeLayout rlCon = (RelativeLayout) findViewById(R.id.rlCon);
                HttpUtil.showNetError(LiveCourseDetailActivity.this, LiveCourseDetailActivity.this, rlCon);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return_video:
                finish();
                break;

            case R.id.ibtnShare:
                // Appended with "&", so share_url is expected to already contain a query string.
                String share_url = liveCourse.share_url + "&sharerId=" + LoginUtil.getAccountId();
                new OneKeyShareUtil().showShare(this, liveCourse.share_title, share_url, liveCourse.pic_url, liveCourse.share_text);
                break;

            case R.id.btnCourseDetail://课程详情
                // Each tab reloads the same WebView with a page keyed by the course id.
                resetTabBg(v, "http://api.lawschool.example/m/live_course/introduce.html?courseId=" + String.valueOf(liveCourse.id));
                break;

            case R.id.btnCWList: //课程内容
                resetTabBg(v, "http://api.lawschool.example/index.php/home/courseware/lst/courseId/" + String.valueOf(liveCourse.id));
                break;

            case R.id.btnTeacherList://师资团队
                resetTabBg(v, "http://api.lawschool.example/index.php/home/account/lst/courseId/" + String.valueOf(liveCourse.id));
                break;

            case R.id.btnBuy:
                checkCheckIsBought();
                break;

            case R.id.ibtnMeiQia:
                new MeiQiaUtil().goMeiQia(this);
                break;
        }
    }

    private void resetTabBg(View v, String url) {
        // All three tabs are reset to the plain background before the tapped one is highlighted.
        btnCourseDetail.setBackgroundResource(R.drawable.btn_title);
        btnCWList.setBackgroundResource(R.drawable.btn_title);
        btnTeacherList.setBackgroundResource(R.drawable.btn_title);
        v.setBackgroundResource(R.drawable.btn_title_p);

        // Before the tapped tab is recoloured, the detail tab gets the gray title colour and the
        // other two get black.
        btnCourseDetail.setTextColor(ContextCompat.getColor(this, R.color.txt_title_gray));
        btnCWList.setTextColor(Color.BLACK);
        btnTeacherList.setTextColor(Color.BLACK);
        ((Button) v).setTextColor(ContextCompat.getColor(this, R.color.blue_course_detail));

        // v is cast to Button, which holds because only the three tab buttons call this.
        wvContent.loadUrl(url);
    }

    /**
     * 每次重新进入该页面的时候马上检查这个用户的帐号发生变化没有
     */
    @Override
    protected void onResume() {
        // A fire-and-forget token check; it does not block the screen from showing.
        RequestParams params = new RequestParams("http://api.lawschool.example/api/3.8/app?url=account&apiKey=YOUR_API_KEY&action=checkTokenIsExist");
        ACache.get();
        params.addQueryStringParameter("token", LoginUtil.getToken());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean parseData = ParseData.parseData(result, CommonBean.class);
                // Only codes 307 and 202 count as a lost login: the token is cleared, the login
                // screen opens and this page closes. Other codes and network errors are ignored,
                // so the page stays usable.
                if (parseData.code == 307||parseData.code==202) {
                    LoginUtil.clearToken();
                    LoginUtil.jumpToLogin(LiveCourseDetailActivity.this,0);
                    LiveCourseDetailActivity.this.finish();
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
        // super.onResume runs after the request is queued; because the call is asynchronous this
        // order does not delay resuming.
        super.onResume();
    }

    //检查是否已经购买过该课程了
    private void checkCheckIsBought() {
        DialogUtil.show(this);

        RequestParams params = new RequestParams("http://api.lawschool.example/api/3.8/app?url=orderlive&apiKey=YOUR_API_KEY&action=checkIsBought");
        ACache cache = ACache.get();
        // This token comes from ACache, whereas the token check and the first page load use
        // LoginUtil.getToken.
        params.addQueryStringParameter("token", cache.getAsString("token"));
        params.addQueryStringParameter("courseId", String.valueOf(liveCourse.id));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DialogUtil.hide();

                CommonBean parseData = ParseData.parseData(result, CommonBean.class);
                if (parseData.code == 200) {
                    // boolData true means already bought, so only a toast is shown and no payment
                    // screen opens.
                    if (parseData.boolData) {
                        UIUtil.showToast("^_^：您已购买过此课程");
                    } else {
                        Intent intent = new Intent(LiveCourseDetailActivity.this, PayActivity.class);
                        // The course reaches PayActivity through its static field rather than an
                        // Intent extra, so it must be set before the launch.
                        PayActivity.liveCourse = liveCourse;
                        // Request code 2 is the value onActivityResult matches.
                        startActivityForResult(intent, 2);
                    }
                } else {
                    UIUtil.showToast(parseData.msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.hide();
                UIUtil.showConnectTimeout();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {
                DialogUtil.hide();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a pay-success result from request 2 closes this screen; a cancelled or failed
        // payment leaves the details open.
        if (requestCode == 2 && resultCode == PayUtil.ACTIVITY_RESULT_CODE_PAY_SUCCESS_LIVE) {
            // Forwards the same result code so this screen's caller also sees the payment success.
            setResult(resultCode, new Intent());
            finish();
        }

    }
}
