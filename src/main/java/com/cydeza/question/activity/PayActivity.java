/*
 * Confirms and pays for a question order for the teacher held in the static teacher field, which
 * must be set before this screen starts because initData, createOrder and the handler all read it.
 * The user picks Alipay or WeChat by touching a row, which sets payType, and may bring back a
 * coupon or salesman from child screens through onActivityResult. Tapping pay disables the button
 * and calls createOrder, whose server reply supplies orderNo and posts message 1 to the handler.
 * The handler then starts the chosen payment for the price less the coupon. Payment results return
 * through the IPay callbacks paySuccess and payFaild.
 */
package com.cydeza.question.activity;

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
import com.cydeza.bean.OrderMainBean;
import com.cydeza.bean.TeacherBean;
import com.cydeza.livecourse.activity.CouponCodeActivity;
import com.cydeza.livecourse.activity.SalesmanActivity;
import com.cydeza.pay.IPay;
import com.cydeza.util.ACache;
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
    private TextView tvTitle;
    private TextView tvRight;
    private RelativeLayout rlAlipay;
    private RelativeLayout rlWX;
    private ImageView ivAlipay;
    private ImageView ivWX;
    private TextView tvTeacherName;
    private TextView tvPrice;
    private Button btnPay;
    private RelativeLayout rlAddAddress;
    private RelativeLayout rlAddressLine;
    private RelativeLayout rlSelAddress;

    /**
     * 1 selects Alipay and 2 WeChat. Both the handler and the order request read it, and it starts
     * at 1 so Alipay is the default.
     */
    private int payType = 1;
    /**
     * No code in this class assigns it after this initializer, so the order request sends 0.
     */
    private int addressId = 0;

    /**
     * Boxed Float that initData fills from the teacher. The handler and onActivityResult unbox it
     * when they subtract the coupon.
     */
    private Float buyPrice;
    /**
     * Stays empty, and couponAmount stays 0, until a coupon screen returns data, so without a
     * coupon the full price is charged.
     */
    private String couponCode = "";
    private int employeeId = 0;
    private float couponAmount;
    private TextView tvCouponAmount;
    private TextView tvEmployeeRealName;
    /**
     * Static input set by the screen that opens this one. It is read each time the name, price or
     * id is needed.
     */
    public static TeacherBean teacher;
    /**
     * Set only after a successful order response, and read by the handler when it starts payment.
     */
    private String orderNo;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only createOrder sends message 1, and only after the server returns code 200. The
            // amount is computed here: a price of 50.0 with a coupon of 10.0 charges 40.0.
            if (msg.what == 1) {
                if (payType == 1) {
                    new PayUtil().goAlipay(orderNo, PayActivity.this, teacher.getTeachers(), buyPrice - couponAmount, PayUtil.ORDER_TYPE_QUESTION);
                } else if (payType == 2) {
                    new PayUtil().goWX(orderNo, PayActivity.this, buyPrice - couponAmount, PayUtil.ORDER_TYPE_QUESTION);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before setEvent wires the listeners and initData fills in the teacher's
        // name and price, hence this order.
        setContentView(R.layout.activity_question_pay);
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
        tvTeacherName = (TextView) findViewById(R.id.tvTeacherName);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        // Hidden until initData writes the formatted price.
        tvPrice.setVisibility(View.GONE);
        btnPay = (Button) findViewById(R.id.btnPay);
        rlAddAddress = (RelativeLayout) findViewById(R.id.rlAddAddress);
        rlAddressLine = (RelativeLayout) findViewById(R.id.rlAddressLine);
        rlSelAddress = (RelativeLayout) findViewById(R.id.rlSelAddress);
        // The address rows stay hidden in this class, and onResume hides them again after each
        // return to the screen.
        rlAddAddress.setVisibility(View.GONE);
        rlAddressLine.setVisibility(View.GONE);
        rlSelAddress.setVisibility(View.GONE);
        tvCouponAmount = (TextView) findViewById(R.id.tvCouponAmount);
        // INVISIBLE rather than GONE keeps the row's space in the layout until a coupon is
        // applied.
        tvCouponAmount.setVisibility(View.INVISIBLE);
        tvEmployeeRealName = (TextView) findViewById(R.id.tvEmployeeRealName);
    }

    @Override
    protected void onResume() {
        // Runs each time the screen comes back to the foreground, for example after the
        // add-address or select-address screens opened from onClick.
        rlAddAddress.setVisibility(View.GONE);
        rlAddressLine.setVisibility(View.GONE);
        super.onResume();
    }

    private void setEvent() {
        llBack.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        // The payment rows use touch listeners rather than click listeners; see onTouch.
        rlAlipay.setOnTouchListener(this);
        rlWX.setOnTouchListener(this);
        rlAddAddress.setOnClickListener(this);
        rlSelAddress.setOnClickListener(this);
        findViewById(R.id.rlCouponCode).setOnClickListener(this);
        findViewById(R.id.rlSalesman).setOnClickListener(this);

    }

    private void initData() {
        tvTeacherName.setText(teacher.getTeachers());
        // The shown and paid prices both derive from this value. A later coupon is subtracted from
        // it, never stored into it.
        buyPrice = teacher.getQuestionPrice();
        tvPrice.setText(StringUtil.getFormatPrice(buyPrice));
        tvPrice.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.llBack: //返回
                finish();
                break;
            // The button is disabled so repeated taps cannot create duplicate orders. payFaild
            // or a failed order request re-enables it.
            case R.id.btnPay://提交支付
                btnPay.setText("请稍后...");
                btnPay.setEnabled(false);
                createOrder();
                break;
            case R.id.rlCouponCode:
                intent = new Intent(this, CouponCodeActivity.class);
                // onActivityResult matches this request code to tell a coupon result from a
                // salesman result.
                startActivityForResult(intent, CouponCodeActivity.RESULT_CODE);
                break;
            case R.id.rlSalesman:
                intent = new Intent(this, SalesmanActivity.class);
                startActivityForResult(intent, SalesmanActivity.RESULT_CODE);
                break;
            case R.id.rlAddAddress:
                intent = new Intent(this, AddAddressBlueActivity.class);
                // Started without asking for a result, so an address chosen there does not reach
                // addressId.
                startActivity(intent);
                break;
            case R.id.rlSelAddress:
                intent = new Intent(this, SelectAddressBlueActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, such as when the user backs out, leaves any earlier coupon or salesman
        // unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == CouponCodeActivity.RESULT_CODE) {//优惠劵
            // A new coupon replaces the old one rather than adding to it. A price of 50.0 with a
            // coupon of 8.0 shows 42.0, and the handler later charges the same 42.0.
            couponCode = data.getStringExtra("couponCode");
            couponAmount = data.getFloatExtra("couponAmount", 0);
            tvCouponAmount.setText("- " + String.valueOf(couponAmount) + "元");
            tvCouponAmount.setVisibility(View.VISIBLE);
            tvPrice.setText(StringUtil.getFormatPrice(buyPrice - couponAmount));
        } else if (requestCode == SalesmanActivity.RESULT_CODE) {//业务员
            // When the extra is missing, the id defaults to 0, the same value as no salesman
            // chosen.
            employeeId = data.getIntExtra("employeeId", 0);
            tvEmployeeRealName.setText(data.getStringExtra("employeeRealName"));
        }
    }

    /**
     * Pressed colour on ACTION_DOWN, white again on ACTION_CANCEL, selection icons and payType
     * on ACTION_UP. Returning true consumes the gesture, so these rows never receive clicks.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Cancel resets whichever row was pressed, before the id switch runs, and does not change
        // payType.
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundColor(Color.WHITE);
        }
        switch (view.getId()) {
            case R.id.rlAlipay:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    rlAlipay.setBackgroundColor(ContextCompat.getColor(this, com.subzero.treeview.R.color.bg_item_pressed));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rlAlipay.setBackgroundColor(Color.WHITE);
                    // Only a completed ACTION_UP changes the selection. The two icons are set as a
                    // pair, so exactly one row shows as checked.
                    ivAlipay.setImageResource(R.drawable.global_checked_p);
                    ivWX.setImageResource(R.drawable.global_checked_n);
                    payType = 1;
                }
                break;
            case R.id.rlWX:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    rlWX.setBackgroundColor(ContextCompat.getColor(this, com.subzero.treeview.R.color.bg_item_pressed));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rlWX.setBackgroundColor(Color.WHITE);
                    ivAlipay.setImageResource(R.drawable.global_checked_n);
                    ivWX.setImageResource(R.drawable.global_checked_p);
                    payType = 2;
                }
                break;
        }
        return true;
    }

    /**
     * Posts a new order for the current teacher, payType, addressId, salesman and coupon. Only a response with code
     * 200 continues to payment. Other codes show the server message. Any failure re-enables the
     * pay button.
     */
    private void createOrder() {
        // The login token stored in the cache is sent with the order.
        ACache aCache = ACache.get();
        RequestParams params = new RequestParams("https://api.quizapp.example/api/3.8/cydeza?url=questionOrder&apiKey=YOUR_API_KEY&action=add");
        params.addQueryStringParameter("token", aCache.getAsString("token"));
        params.addQueryStringParameter("teacherId", String.valueOf(teacher.getTeachersid()));
        params.addQueryStringParameter("payType", String.valueOf(payType));
        params.addQueryStringParameter("source", "1");
        params.addQueryStringParameter("addressId", String.valueOf(addressId));
        params.addQueryStringParameter("employeeId", String.valueOf(employeeId));
        // couponCode is empty when no coupon was applied.
        params.addQueryStringParameter("couponCode", String.valueOf(couponCode));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                OrderMainBean orderMainBean = ParseData.parseData(s, OrderMainBean.class);
                if (orderMainBean != null) {
                    if (orderMainBean.code == 200) {
                        // Reads the first element of data, so a reply with code 200 must carry at
                        // least one order.
                        orderNo = String.valueOf(orderMainBean.data.get(0).order_no);
                        // orderNo is assigned before the message is sent, so handleMessage can
                        // read it when it starts payment.
                        handler.sendEmptyMessage(1);
                    } else {
                        payFaild(orderMainBean.msg);
                    }
                } else {
                    // A reply that cannot be parsed restores the button without showing any
                    // message.
                    btnPay.setText("确认支付");
                    btnPay.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure shows a timeout notice and lets the user try again.
                UIUtil.showConnectTimeout();
                btnPay.setText("确认支付");
                btnPay.setEnabled(true);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void paySuccess() {
        // The screen closes only when the user presses the dialog's button, not on this call.
        showSuccessTip(PayUtil.PAY_RESULT_SUCCESS_QUESTION);
    }

    @Override
    public void payFaild(String errString) {
        // Handles server rejections from createOrder as well as payment failures, so both paths
        // let the user try again.
        btnPay.setText("确认支付");
        btnPay.setEnabled(true);
        UIUtil.showToast(errString);
    }

    /**
     * 显示支付成功提示
     */
    private void showSuccessTip(String tips) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(tips);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                // The calling screen receives this result code. The intent carries no extras.
                PayActivity.this.setResult(PayUtil.ACTIVITY_RESULT_CODE_PAY_SUCCESS_QUESTION, intent);
                finish();
            }
        });
        builder.show();
    }
}
