/*
 * Shows one book passed in by the caller: its title, formatted price and a web page loaded by the
 * book's id. The order in onCreate matters: the book is read from the Intent before initData uses
 * it, and views are bound before listeners and data touch them. Buying goes to PayActivity if the
 * user is logged in, otherwise to login. A successful book payment is passed back to this screen's
 * caller and this screen closes.
 */
package com.cydeza.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.BookBean;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.LoginUtil;
import com.cydeza.util.MeiQiaUtil;
import com.cydeza.util.PayUtil;
import com.cydeza.util.StringUtil;
import com.subzero.huajudicial.R;

/**
 * 图书详情
 */

public class BookDetailActivity extends BaseBlueActivity implements View.OnClickListener, INetError {

    private LinearLayout llBack;
    private TextView tvTitle, tvRight;

    private BookBean.Book book;

    // 图书相关
    private TextView tvBookName, tvPrice;
    private ImageButton ibtnMeiQia;
    private Button btnBuy;
    private WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_detail);

        // Must run before initData, which reads book.title, book.price and book.id.
        initIntentValue();

        initView();

        setEvent();

        initData();

    }

    /**
     * 获取意图传值
     */
    private void initIntentValue() {

        // The caller must put a serializable BookBean.Book under the key "book"; if it is absent
        // this is null and initData fails on book.title.
        book = (BookBean.Book) getIntent().getSerializableExtra("book");

    }


    private void initView() {

        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("图书详情");
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setVisibility(View.INVISIBLE);

        // 图书相关
        tvBookName = (TextView) findViewById(R.id.tvBookName);
        ibtnMeiQia = (ImageButton) findViewById(R.id.ibtnMeiQia);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        btnBuy = (Button) findViewById(R.id.btnBuy);
        wvContent = (WebView) findViewById(R.id.wvContent);

    }

    private void setEvent() {

        llBack.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        ibtnMeiQia.setOnClickListener(this);

    }

    @Override
    public void initData() {

        tvBookName.setText(book.title);

        tvPrice.setText(StringUtil.getFormatPrice(book.price));

        // The detail page URL ends with the book id, so each book loads its own page.
        wvContent.loadUrl("http://api.bookstore.example/index.php/home/book/detail/bookId/" + book.id);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reloading the link in the same view keeps navigation inside the app; returning
                // true tells the WebView the load has been handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This screen is passed both as the Context and as the INetError callback, so the
                // error view placed in rlCon can call back into it.
                RelativeLayout rlCon = (RelativeLayout) findViewById(R.id.rlCon);
                HttpUtil.showNetError(BookDetailActivity.this, BookDetailActivity.this, rlCon);
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Each case ends with break, so a click runs only its own action.
        switch (v.getId()) {

            case R.id.llBack: {
                finish();
            }
            break;

            case R.id.btnBuy: {
                goBuy();
            }
            break;

            case R.id.ibtnMeiQia: {
                new MeiQiaUtil().goMeiQia(BookDetailActivity.this);
            }
            break;

        }

    }

    /**
     * 前往购买
     */
    private void goBuy() {

        if (LoginUtil.checkIsLogin()) {
            // The book is handed over through PayActivity's static field rather than an Intent
            // extra, so it must be set before PayActivity reads it.
            Intent intent = new Intent(BookDetailActivity.this, PayActivity.class);
            PayActivity.book = book;
            // Request code 2 must match the check in onActivityResult.
            startActivityForResult(intent, 2);
        } else {
            // The 0 is passed to the login helper as given; no result from login is handled on
            // this screen.
            LoginUtil.jumpToLogin(BookDetailActivity.this, 0);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a finished book payment from the request above is acted on; cancels and other
        // result codes leave this screen open.
        if (requestCode == 2
                && resultCode == PayUtil.ACTIVITY_RESULT_CODE_PAY_SUCCESS_BOOK) {
            // Sends the same success code up to whoever started this screen so it can react to the
            // purchase, then closes.
            setResult(resultCode, new Intent());
            finish();
        }

    }

}
