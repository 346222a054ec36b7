/*
 * Confirms and pays for one live course, read from the static liveCourse field, which must be set
 * before this activity starts because initView already reads it. initData shows the course name
 * and asks the discount endpoint for a reduced buyPrice. onResume loads the default shipping
 * address when the course includes a book. The user picks a pay type by touch and can attach a
 * coupon or salesman through result activities. btnPay calls createOrder, whose reply fills
 * orderNo and signals handler to start Alipay or WeChat payment through PayUtil, which reports
 * back through paySuccess or payFaild.
 */
package com.cydeza.livecourse.activity;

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
import com.cydeza.bean.CommonBean;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.bean.OrderMainBean;
import com.cydeza.pay.IPay;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.PayUtil;
import com.cydeza.util.StringUtil;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PayActivity extends BaseBlueActivity implements View.OnClickListener, View.OnTouchListener, IPay {
    private LinearLayout llBack;
    private TextView tvTitle, tvRight;
    private RelativeLayout rlAlipay, rlWX, rlSelAddress;
    /**
     * Static, so the caller sets it before starting this screen; every method here dereferences it
     * without a null check.
     */
    public static LiveCourseBean.LiveCourse liveCourse;
    /**
     * 1 selects Alipay and 2 selects WeChat. onTouch sets it, createOrder sends it to the server,
     * and handler uses it to pick the payment call.
     */
    private int payType = 1;
    private TextView tvCourseName, tvPrice;
    private Button btnPay;
    /**
     * Price before the coupon. It starts as liveCourse.price and is lowered by the server
     * discount; handler pays buyPrice minus couponAmount.
     */
    private Float buyPrice;
    private TextView tvDiscount;
    private TextView tvReceiver, tvPhone, tvAddressFull;
    private RelativeLayout rlAddAddress, rlAddressLine;
    /**
     * 0 means no address has been found or chosen; onClick refuses to pay for a book course while
     * it is 0.
     */
    private int addressId = 0;
    private String orderNo;
    private RelativeLayout rlSalesman, rlCouponCode;
    private String couponCode = "";
    /**
     * createOrder sends this 0, and the empty couponCode, when no salesman or coupon was chosen.
     */
    private int employeeId = 0;
    private float couponAmount;
    private TextView tvCouponAmount;
    private TextView tvEmployeeRealName;
    private TextView tvSelPayType;
    private ImageView ivAlipay, ivWX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_pay);

        initView();

        setEvent();

        initData();
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvTitle.setText("订单确认");
        tvRight.setVisibility(View.INVISIBLE);

        rlAlipay = (RelativeLayout) findViewById(R.id.rlAlipay);
        rlWX = (RelativeLayout) findViewById(R.id.rlWX);

        ivAlipay = (ImageView) findViewById(R.id.ivAlipay);
        ivWX = (ImageView) findViewById(R.id.ivWX);

        tvCourseName = (TextView) findViewById(R.id.tvCourseName);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        // Hidden until getDiscountAmount returns, so no price shows before the discount is known.
        tvPrice.setVisibility(View.GONE);
        btnPay = (Button) findViewById(R.id.btnPay);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);

        rlAddAddress = (RelativeLayout) findViewById(R.id.rlAddAddress);
        rlAddressLine = (RelativeLayout) findViewById(R.id.rlAddressLine);
        rlSelAddress = (RelativeLayout) findViewById(R.id.rlSelAddress);
        tvReceiver = (TextView) findViewById(R.id.tvReceiver);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvAddressFull = (TextView) findViewById(R.id.tvAddressFull);

        tvSelPayType = (TextView) findViewById(R.id.tvSelPayType);

        rlAddAddress.setVisibility(View.GONE);
        rlAddressLine.setVisibility(View.GONE);
        rlSelAddress.setVisibility(View.GONE);

        rlSalesman = (RelativeLayout) findViewById(R.id.rlSalesman);
        rlCouponCode = (RelativeLayout) findViewById(R.id.rlCouponCode);
        tvCouponAmount = (TextView) findViewById(R.id.tvCouponAmount);
        tvCouponAmount.setVisibility(View.INVISIBLE);
        tvEmployeeRealName = (TextView) findViewById(R.id.tvEmployeeRealName);
        tvEmployeeRealName.setText("");
        couponAmount = 0.0F;

        //org_id 不为1时，隐藏微信支付选项
        if (liveCourse.org_id != 1) {
            tvSelPayType.setText("支付方式");
            rlWX.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        if (liveCourse.is_contain_book == 1) {//包含图书，才需要显示地址
            rlAddressLine.setVisibility(View.VISIBLE);
            // This runs on every resume, so returning from the add-address or select-address
            // screens refreshes the shown address and addressId.
            initAddress();
        } else {//不包含图书，不需要显示地址
            rlAddAddress.setVisibility(View.GONE);
            rlAddressLine.setVisibility(View.GONE);
        }

        super.onResume();
    }

    private void setEvent() {
        llBack.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        rlAlipay.setOnTouchListener(this);
        rlWX.setOnTouchListener(this);
        rlAddAddress.setOnClickListener(this);
        rlSelAddress.setOnClickListener(this);
        rlSalesman.setOnClickListener(this);
        rlCouponCode.setOnClickListener(this);
    }

    private void initAddress() {
        RequestParams params = new RequestParams("http://api.course-platform.example/api/3.8/app?url=accountaddress&apiKey=YOUR_API_KEY&action=getDefault");
        params.addQueryStringParameter("token", ACache.get().getAsString("token"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AccountAddressBean accountAddressBean = ParseData.parseData(result, AccountAddressBean.class);
                if (accountAddressBean.code == 200) {
                    if (accountAddressBean.data.size() == 0) {//用户还未添加地址
                        rlAddAddress.setVisibility(View.VISIBLE);
                        rlSelAddress.setVisibility(View.GONE);
                    } else {
                        // Only the first entry of the default-address list is used.
                        addressId = accountAddressBean.data.get(0).address_id;

                        rlAddAddress.setVisibility(View.GONE);
                        rlSelAddress.setVisibility(View.VISIBLE);

                        tvReceiver.setText("收货人：" + accountAddressBean.data.get(0).receiver);
                        tvPhone.setText(accountAddressBean.data.get(0).phone);
                        tvAddressFull.setText(accountAddressBean.data.get(0).address_full);
                    }
                } else {
                    UIUtil.showToast(accountAddressBean.msg);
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
        tvCourseName.setText(liveCourse.course_name);
        // buyPrice starts at the list price, so a failed or zero discount leaves it unchanged.
        buyPrice = liveCourse.price;

        getDiscountAmount();
    }

    private void getDiscountAmount() {
        DialogUtil.show(this);

        final RequestParams params = new RequestParams("http://api.course-platform.example/api/3.8/app?url=discount&apiKey=YOUR_API_KEY&action=getDiscountAmount");
        params.addQueryStringParameter("token", ACache.get().getAsString("token"));
        params.addQueryStringParameter("targetId", String.valueOf(liveCourse.id));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DialogUtil.hide();

                CommonBean commonBean = ParseData.parseData(result, CommonBean.class);
                if (commonBean != null) {
                    if (commonBean.code == 200) {
                        // Example: a price of 199 with decimalData 20 gives buyPrice 179. A value
                        // of 0 or less keeps the list price and adds no discount label.
                        if (commonBean.decimalData > 0) {
                            buyPrice = liveCourse.price - commonBean.decimalData;
                            tvDiscount.setText(" [优惠活动专享]");
                        }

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
                // A book course needs an address, and addressId stays 0 until initAddress finds a
                // default.
                if (liveCourse.is_contain_book == 1 && addressId == 0) {
                    UIUtil.showToast("^_^ 请添加收货地址");

                    return;
                }

                // Disabling the button prevents a second order while the request is pending; the
                // failure paths of createOrder and payFaild re-enable it.
                btnPay.setText("请稍后...");
                btnPay.setEnabled(false);
                createOrder();
                break;
            case R.id.rlAddAddress:
                startActivity(new Intent(this, AddAddressBlueActivity.class));
                break;
            case R.id.rlSelAddress:
                startActivity(new Intent(this, SelectAddressBlueActivity.class));
                break;
            case R.id.rlSalesman:
                // The RESULT_CODE constants serve as request codes here and are matched again in
                // onActivityResult.
                startActivityForResult(new Intent(this, SalesmanActivity.class), SalesmanActivity.RESULT_CODE);
                break;
            case R.id.rlCouponCode:
                startActivityForResult(new Intent(this, CouponCodeActivity.class), CouponCodeActivity.RESULT_CODE);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CouponCodeActivity.RESULT_CODE) {//优惠劵
            // No data, for example when the coupon screen is left with back, keeps the earlier
            // coupon.
            if (data == null) {
                return;
            }
            couponCode = data.getStringExtra("couponCode");
            // A missing extra defaults to 0, so nothing is subtracted from the price.
            couponAmount = data.getFloatExtra("couponAmount", 0);

            // Example: couponAmount 10 is shown as "- 10.0元", because String.valueOf prints the
            // float with a decimal.
            tvCouponAmount.setText("- " + String.valueOf(couponAmount) + "元");
            tvCouponAmount.setVisibility(View.VISIBLE);

        } else if (requestCode == SalesmanActivity.RESULT_CODE) {//业务员
            if (data == null) {
                return;
            }
            // A missing extra leaves employeeId at 0, the same value as no salesman.
            employeeId = data.getIntExtra("employeeId", 0);
            tvEmployeeRealName.setText(data.getStringExtra("employeeRealName"));

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (v.getId()) {
            case R.id.rlAlipay:
                // DOWN only highlights the row. The pay type changes on UP, and CANCEL just
                // restores the white background.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    rlAlipay.setBackgroundColor(ContextCompat.getColor(this, com.subzero.treeview.R.color.bg_item_pressed));
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    rlAlipay.setBackgroundColor(Color.WHITE);

                    ivAlipay.setImageResource(R.drawable.global_checked_p);
                    ivWX.setImageResource(R.drawable.global_checked_n);
                    payType = 1;
                } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    rlAlipay.setBackgroundColor(Color.WHITE);
                }
                break;
            case R.id.rlWX:
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    rlWX.setBackgroundColor(ContextCompat.getColor(this, com.subzero.treeview.R.color.bg_item_pressed));
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    rlWX.setBackgroundColor(Color.WHITE);

                    ivAlipay.setImageResource(R.drawable.global_checked_n);
                    ivWX.setImageResource(R.drawable.global_checked_p);
                    payType = 2;
                } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    rlWX.setBackgroundColor(Color.WHITE);
                }
                break;
        }
        // Returning true consumes every event on both rows, so these rows never produce click
        // events.
        return true;
    }

    /**
     * 先生成订单，再进行支付请求
     */
    private void createOrder() {
        ACache aCache = ACache.get();
        RequestParams params = new RequestParams("http://api.course-platform.example/api/3.8/app?url=orderlive&apiKey=YOUR_API_KEY&action=add");
        params.addQueryStringParameter("token", aCache.getAsString("token"));
        params.addQueryStringParameter("courseId", String.valueOf(liveCourse.id));
        params.addQueryStringParameter("payType", String.valueOf(payType));
        // source is fixed at 1. addressId, employeeId and couponCode are sent as chosen, with 0 or
        // empty meaning none.
        params.addQueryStringParameter("source", "1");
        params.addQueryStringParameter("addressId", String.valueOf(addressId));
        params.addQueryStringParameter("employeeId", String.valueOf(employeeId));
        params.addQueryStringParameter("couponCode", String.valueOf(couponCode));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OrderMainBean orderMainBean = ParseData.parseData(result, OrderMainBean.class);
                if (orderMainBean != null) {
                    if (orderMainBean.code == 200) {
                        // Only the first returned order is used; the payment call in handler needs
                        // its number.
                        orderNo = String.valueOf(orderMainBean.data.get(0).order_no);
                        // The return skips the button reset below, so the button stays disabled
                        // while payment proceeds.
                        handler.sendEmptyMessage(1);
                        return;
                    } else {
                        UIUtil.showToast(orderMainBean.msg);
                    }
                }
                // Reached when parsing gives null or the code is not 200; re-enabling the button
                // lets the user retry.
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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (payType == 1) {
                    // Example: buyPrice 179 with couponAmount 10 sends 169 to Alipay; payType 2
                    // sends the same amount to goWX.
                    new PayUtil().goAlipay(orderNo, PayActivity.this, liveCourse.course_name, buyPrice - couponAmount, PayUtil.ORDER_TYPE_LIVE);
                } else if (payType == 2) {
                    new PayUtil().goWX(orderNo, PayActivity.this, buyPrice - couponAmount, PayUtil.ORDER_TYPE_LIVE);
                }
            }
        }
    };


    @Override
    public void paySuccess() {
        showSuccessTip(PayUtil.PAY_RESULT_SUCCESS_LIVE);
    }

    @Override
    public void payFaild(String msg) {
        // Coupon and salesman choices are cleared after a failure, so they must be picked again
        // before retrying. tvCouponAmount keeps its visibility but its text is emptied.
        couponAmount = 0;
        couponCode = "";
        employeeId = 0;
        tvEmployeeRealName.setText("");
        tvCouponAmount.setText("");

        btnPay.setText("确认支付");
        btnPay.setEnabled(true);
        UIUtil.showToast(msg);
    }

    private void showSuccessTip(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        // The success result code is set for the caller, and the screen closes, only when the
        // dialog is confirmed.
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                setResult(PayUtil.ACTIVITY_RESULT_CODE_PAY_SUCCESS_LIVE, intent);
                finish();
            }
        });
        builder.show();
    }
}
