/*
 * Confirms and pays for a single book purchase. On create it shows the book title and asks the
 * server for a discount, then shows the price to pay. On every resume it reloads the default
 * delivery address. Touching a payment row picks the pay type, and the pay button posts an order;
 * on success a handler message passes the order number and price to PayUtil. The static book must
 * be set before launch, and the payment outcome returns through the IPay callbacks, which either
 * finish with a result code or re-enable the button.
 */
package com.cydeza.book.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.address.AddAddressBlueActivity;
import com.cydeza.address.SelectAddressBlueActivity;
import com.cydeza.bean.AccountAddressBean;
import com.cydeza.bean.BookBean;
import com.cydeza.bean.CommonBean;
import com.cydeza.bean.OrderMainBean;
import com.cydeza.pay.IPay;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.PayUtil;
import com.cydeza.util.StringUtil;
import com.cydeza.util.ToastUtil;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PayActivity extends BaseBlueActivity implements View.OnClickListener, View.OnTouchListener, IPay {

    /**
     * Filled in by the caller before this activity starts; initData reads its fields during
     * onCreate, so a null value fails there.
     */
    public static BookBean.Book book;
    private LinearLayout llBack;
    private TextView tvTitle, tvRight;
    /**
     * 1 routes payment to goAlipay and 2 to goWX in the handler; only ACTION_UP on a payment row
     * changes it.
     */
    private int payType = 1;
    private RelativeLayout rlAlipay, rlWX;
    private ImageView ivAlipay, ivWX;
    private TextView tvProductName, tvPrice, tvDiscount;
    /**
     * Starts at book.price and is lowered only by a successful discount reply; this is the amount
     * handed to PayUtil, so a failed discount request leaves the full price.
     */
    private Float buyPrice;
    private Button btnPay;
    private RelativeLayout rlAddAddress, rlAddressLine, rlSelAddress;
    private TextView tvReceiver, tvPhone, tvAddressFull;
    /**
     * 0 means no address is known yet, and onClick refuses to pay while it stays 0; it is set only
     * from the first entry of the address reply.
     */
    private int addressId = 0;
    /**
     * Written by createOrder on success, just before message 1 is sent, so the handler always
     * reads the number of the latest order.
     */
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_pay);

        // Views must be bound before listeners are attached and before initData writes the title
        // into them.
        initView();
        setEvent();
        initData();
    }

    private void initView() {
        llBack = findViewById(R.id.llBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvRight = findViewById(R.id.tvRight);
        tvTitle.setText("订单确认");
        tvRight.setVisibility(View.INVISIBLE);

        rlAlipay = findViewById(R.id.rlAlipay);
        rlWX = findViewById(R.id.rlWX);

        ivAlipay = findViewById(R.id.ivAlipay);
        ivWX = findViewById(R.id.ivWX);

        tvProductName = findViewById(R.id.tvProductName);
        tvPrice = findViewById(R.id.tvPrice);
        // Stays hidden until the discount reply succeeds, so the undiscounted price is never shown
        // first.
        tvPrice.setVisibility(View.GONE);

        btnPay = findViewById(R.id.btnPay);

        tvDiscount = findViewById(R.id.tvDiscount);

        // 地址模块
        rlAddAddress = findViewById(R.id.rlAddAddress);
        rlAddressLine = findViewById(R.id.rlAddressLine);
        rlSelAddress = findViewById(R.id.rlSelAddress);

        tvReceiver = findViewById(R.id.tvReceiver);
        tvPhone = findViewById(R.id.tvPhone);
        tvAddressFull = findViewById(R.id.tvAddressFull);

        // All three address rows start hidden; onResume reveals the line and initAddress chooses
        // between the add row and the select row.
        rlAddAddress.setVisibility(View.GONE);
        rlAddressLine.setVisibility(View.GONE);
        rlSelAddress.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // Runs on every return, including coming back from the add or select address screens, so
        // the displayed address and addressId are refreshed after the user edits them.
        rlAddressLine.setVisibility(View.VISIBLE);
        initAddress();
        super.onResume();
    }

    private void setEvent() {
        llBack.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        rlAlipay.setOnTouchListener(this);
        rlWX.setOnTouchListener(this);

        rlAddAddress.setOnClickListener(this);
        rlSelAddress.setOnClickListener(this);
    }

    /**
     * Posts the cached token; code 200 with an empty list shows the add row, any entries fill the
     * select row, other codes show an error toast, and an unparsable reply returns and leaves both
     * rows hidden.
     */
    private void initAddress() {
        RequestParams requestParams = new RequestParams("http://api.shop.example/api/3.8/service?url=accountaddress&apiKey=YOUR_API_KEY&action=getDefault");
        requestParams.addQueryStringParameter("token", ACache.get().getAsString("token"));

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AccountAddressBean accountAddressBean = ParseData.parseData(result, AccountAddressBean.class);
                if (accountAddressBean == null) {
                    return;
                }

                // 解析数据
                if (accountAddressBean.code == 200) {
                    if (accountAddressBean.data.size() == 0) {
                        rlAddAddress.setVisibility(View.VISIBLE);
                        rlSelAddress.setVisibility(View.GONE);
                    } else {
                        // Only the first entry is used, even when the list holds more.
                        addressId = accountAddressBean.data.get(0).address_id;
                        rlAddAddress.setVisibility(View.GONE);
                        rlSelAddress.setVisibility(View.VISIBLE);
                        tvReceiver.setText("收货人：" + accountAddressBean.data.get(0).receiver);
                        tvPhone.setText(accountAddressBean.data.get(0).phone);
                        tvAddressFull.setText(accountAddressBean.data.get(0).address_full);
                    }
                } else {
                    ToastUtil.showError(PayActivity.this, accountAddressBean.code, accountAddressBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtil.showConnectTimeout();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

        });


    }

    private void initData() {
        tvProductName.setText(book.title);
        buyPrice = book.price;
        getDiscountAmount();   // 网络请求是否享有优惠活动
    }

    /**
     * Shows the loading dialog, and every outcome hides it. A positive decimalData is subtracted
     * from the book price: for example, price 39.9 with decimalData 10 gives buyPrice 29.9 and
     * adds the discount label.
     */
    private void getDiscountAmount() {
        DialogUtil.show(this);

        RequestParams requestParams = new RequestParams("http://api.shop.example/api/3.8/service?url=discount&apiKey=YOUR_API_KEY&action=getDiscountAmount");
        requestParams.addQueryStringParameter("token", ACache.get().getAsString("token"));
        requestParams.addQueryStringParameter("targetId", String.valueOf(book.id));

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DialogUtil.hide();
                CommonBean commonBean = ParseData.parseData(result, CommonBean.class);
                if (commonBean != null) {
                    if (commonBean.code == 200) {
                        if (commonBean.decimalData > 0.00f) {
                            buyPrice = book.price - commonBean.decimalData;
                            tvDiscount.setText(" [优惠活动专享]");
                        }
                        // Runs for both discounted and plain prices; a non-200 code or unparsable
                        // reply keeps the price hidden.
                        tvPrice.setText(StringUtil.getFormatPrice(buyPrice));
                        tvPrice.setVisibility(View.VISIBLE);
                    } else {
                        UIUtil.showToast(commonBean.msg);
                    }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.btnPay:
                // Ordering needs an address id, so the request is blocked until initAddress has
                // found one.
                if (addressId == 0) {
                    UIUtil.showToast("^_^ 请添加收货地址");
                    return;
                }
                // Disabling the button prevents a second order while the request is in flight; it
                // is re-enabled on the failure paths in createOrder and in payFaild.
                btnPay.setText("请稍后...");
                btnPay.setEnabled(false);
                createOrder();
                break;
            case R.id.rlAddAddress:
                // No result is read back; the new address appears because onResume reloads it.
                startActivity(new Intent(PayActivity.this, AddAddressBlueActivity.class));
                break;
            case R.id.rlSelAddress:
                startActivity(new Intent(PayActivity.this, SelectAddressBlueActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.rlAlipay:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rlAlipay.setBackgroundColor(ContextCompat.getColor(this, com.subzero.treeview.R.color.bg_item_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rlAlipay.setBackgroundColor(Color.WHITE);
                    ivAlipay.setImageResource(R.drawable.global_checked_p);
                    ivWX.setImageResource(R.drawable.global_checked_n);
                    payType = 1;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    rlAlipay.setBackgroundColor(Color.WHITE);
                }
                break;
            case R.id.rlWX:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rlWX.setBackgroundColor(ContextCompat.getColor(this, com.subzero.treeview.R.color.bg_item_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rlWX.setBackgroundColor(Color.WHITE);
                    ivAlipay.setImageResource(R.drawable.global_checked_n);
                    ivWX.setImageResource(R.drawable.global_checked_p);
                    payType = 2;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    rlWX.setBackgroundColor(Color.WHITE);
                }
                break;
            default:
                break;
        }
        // Consuming every event means these two rows never also receive click callbacks.
        return true;
    }

    /****************
     * 创建订单
     ****************/
    private void createOrder() {
        ACache aCache = ACache.get();
        // Sends the book id, the chosen pay type, the address id and a fixed source of 1 with the
        // token.
        RequestParams requestParams = new RequestParams("http://api.shop.example/api/3.8/service?url=bookOrder&apiKey=YOUR_API_KEY&action=add");
        requestParams.addQueryStringParameter("token", aCache.getAsString("token"));
        requestParams.addQueryStringParameter("bookId", String.valueOf(book.id));
        requestParams.addQueryStringParameter("payType", String.valueOf(payType));
        requestParams.addQueryStringParameter("source", "1");
        requestParams.addQueryStringParameter("addressId", String.valueOf(addressId));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OrderMainBean orderMainBean = ParseData.parseData(result, OrderMainBean.class);
                if (orderMainBean != null) {
                    if (orderMainBean.code == 200) {
                        // The order number comes from the first data entry and is stored as text
                        // for PayUtil.
                        orderNo = String.valueOf(orderMainBean.data.get(0).order_no);
                        // Payment starts from the handler's queue rather than inside this
                        // callback; returning skips the button reset below.
                        handler.sendEmptyMessage(1);
                        return;
                    } else {
                        UIUtil.showToast(orderMainBean.msg);
                    }
                }
                // Reached on a non-200 code or an unparsable reply, so the user can try again.
                btnPay.setText("确认支付");
                btnPay.setEnabled(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtil.showConnectTimeout();
                btnPay.setText("确认支付");
                btnPay.setEnabled(true);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Reacts only to what == 1. It passes the stored orderNo and buyPrice to the PayUtil method
     * chosen by payType, and any other payType value does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (payType == 1) {
                    new PayUtil().goAlipay(orderNo, PayActivity.this, book.title, buyPrice, PayUtil.ORDER_TYPE_BOOK);
                } else if (payType == 2) {
                    new PayUtil().goWX(orderNo, PayActivity.this, buyPrice, PayUtil.ORDER_TYPE_BOOK);
                }
            }
        }
    };

    @Override
    public void paySuccess() {
        showSuccessTip(PayUtil.PAY_RESULT_SUCCESS_BOOK);
    }

    @Override
    public void payFaild(String text) {
        // Restores the button so the user can retry; a retry goes through createOrder again and so
        // posts a new order.
        btnPay.setText("确认支付");
        btnPay.setEnabled(true);
        UIUtil.showToast(text);
    }

    private void showSuccessTip(String text) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(PayActivity.this);
        dialog.setMessage(text);
        dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result intent carries no extras, so the caller can only tell from the result
                // code that a book purchase was paid.
                Intent intent = new Intent();
                setResult(PayUtil.ACTIVITY_RESULT_CODE_PAY_SUCCESS_BOOK, intent);
                finish();
            }
        });
        dialog.show();
    }

}
