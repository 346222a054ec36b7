/*
 * Lets the user type a six-character coupon code, mirrors it one character per box across six
 * TextViews, then validates and prices it with the server. onCreate looks up the views and
 * attaches a TextWatcher. Each edit refills the boxes, and reaching exactly six characters calls
 * checkCouponCode. A valid code leads into getDiscountAmount, which returns the code and amount to
 * the caller through setResult with RESULT_CODE and then finishes. An invalid code or a rejected
 * check closes the screen without a result, while network errors leave it open.
 */
package com.cydeza.livecourse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.bean.CommonBean;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CouponCodeActivity extends Activity implements View.OnClickListener {
    private LinearLayout llBack;
    private TextView tvTitle,tvRight;
    /**
     * Display boxes: box n shows character n-1 of the trimmed code, or is empty when the code is
     * shorter than n.
     */
    private TextView tv1, tv2, tv3, tv4, tv5, tv6;
    private EditText etCouponCode;

    /**
     * Result code sent back with the couponCode and couponAmount extras; the caller's
     * onActivityResult compares against this value.
     */
    public static int RESULT_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_code);
        // initView must run first, because setEvent registers listeners on views that initView
        // looks up.
        initView();
        setEvent();
    }

    private void initView() {
        etCouponCode = (EditText) findViewById(R.id.etCouponCode);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        // The back control is hidden; the close label set on tvRight is the exit wired up on this
        // screen.
        llBack.setVisibility(View.INVISIBLE);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("输入优惠码");
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setText("关闭");

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);

        // Boxes start empty so the display matches the empty field before the first edit.
        tv1.setText("");
        tv2.setText("");
        tv3.setText("");
        tv4.setText("");
        tv5.setText("");
        tv6.setText("");

        showKeyboard();

    }

    //显示键盘
    private void showKeyboard() {
        // The 300 ms delay lets the window settle before focus and the soft keyboard are
        // requested; a request made straight from onCreate may be ignored because the window has
        // no focus yet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (etCouponCode != null) {
                    //设置可获得焦点
                    etCouponCode.setFocusable(true);
                    etCouponCode.setFocusableInTouchMode(true);
                    //请求获得焦点
                    etCouponCode.requestFocus();
                    //调用系统输入法
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Flag 0 asks for the keyboard with no special show flags.
                    inputManager.showSoftInput(etCouponCode, 0);
                }
            }
        }, 300);
    }

    private void setEvent() {
        tvRight.setOnClickListener(this);
        // Every change, deletions included, reaches afterTextChanged, so the boxes and the
        // six-character check stay in step with the field.
        etCouponCode.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                finish();
                break;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means outer spaces don't count toward the six, e.g. " AB12CD" trims to
            // "AB12CD" and fills all six boxes.
            String couponCode = etCouponCode.getText().toString().trim();
            if (couponCode.length() >= 1) {
                // substring(i, i+1) takes exactly one character; the length guard above keeps the
                // indices in range.
                tv1.setText(couponCode.substring(0, 1));
            } else {
                tv1.setText("");
            }

            if (couponCode.length() >= 2) {
                tv2.setText(couponCode.substring(1, 2));
            } else {
                tv2.setText("");
            }

            if (couponCode.length() >= 3) {
                tv3.setText(couponCode.substring(2, 3));
            } else {
                tv3.setText("");
            }

            if (couponCode.length() >= 4) {
                tv4.setText(couponCode.substring(3, 4));
            } else {
                tv4.setText("");
            }

            if (couponCode.length() >= 5) {
                tv5.setText(couponCode.substring(4, 5));
            } else {
                tv5.setText("");
            }

            // Exact equality rather than >=: a seventh character clears box 6 and skips the check,
            // e.g. "ABCDEFG" shows A to E in boxes 1 to 5 and leaves box 6 empty. Deleting and
            // retyping the sixth character sends the check again.
            if (couponCode.length() == 6) {
                tv6.setText(couponCode.substring(5, 6));
                //检查优惠码
                checkCouponCode();

            } else {
                tv6.setText("");
            }
        }
    };

    //检查优惠码
    private void checkCouponCode() {
        // The progress dialog opened here is hidden in every callback path below.
        DialogUtil.show(this);

        // Re-read from the field; final so the callback hands this same value to getDiscountAmount
        // even if the field changes in the meantime.
        final String couponCode = etCouponCode.getText().toString().trim();

        ACache cache = ACache.get();
        RequestParams params = new RequestParams("http://api.lawschool.example/api/3.8/app?url=coupon&apiKey=YOUR_API_KEY&action=checkIsValid");
        // The login token comes from ACache under the key "token".
        params.addQueryStringParameter("token", cache.getAsString("token"));
        params.addQueryStringParameter("couponCode", couponCode);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DialogUtil.hide();

                // Two levels decide the outcome: code 200 means the request was accepted, then
                // boolData says whether the coupon is valid.
                CommonBean parseData = ParseData.parseData(result, CommonBean.class);
                if (parseData.code == 200) {
                    if (parseData.boolData) {
                        UIUtil.showToast("优惠码填写正确");
                        // Chains the second request, which opens its own progress dialog.
                        getDiscountAmount(couponCode);
                    }else {
                        UIUtil.showToast("优惠码无效");
                        // Finishing without setResult leaves the caller with the default
                        // RESULT_CANCELED.
                        finish();
                    }
                } else {
                    UIUtil.showToast(parseData.msg);
                    finish();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.hide();
                // A network failure keeps the screen open with the typed code; nothing is retried
                // automatically.
                UIUtil.showConnectTimeout();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {
                // onFinished follows each of the other callbacks, so the dialog ends hidden
                // whatever the outcome.
                DialogUtil.hide();
            }
        });

    }

    //查询优惠码相关信息
    private void getDiscountAmount(final String couponCode) {
        DialogUtil.show(this);

        ACache cache = ACache.get();
        // Same token and couponCode parameters as the validity check; only the action differs.
        RequestParams params = new RequestParams("http://api.lawschool.example/api/3.8/app?url=coupon&apiKey=YOUR_API_KEY&action=getDiscountAmount");
        params.addQueryStringParameter("token", cache.getAsString("token"));
        params.addQueryStringParameter("couponCode", couponCode);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DialogUtil.hide();

                CommonBean parseData = ParseData.parseData(result, CommonBean.class);
                if (parseData.code == 200) {
                    //优惠码的折扣金额
                    Intent intent = new Intent();
                    intent.putExtra("couponCode", couponCode);
                    // decimalData carries the discount amount for the code.
                    intent.putExtra("couponAmount", parseData.decimalData);

                    // setResult must come before finish for the caller to receive the extras.
                    setResult(RESULT_CODE, intent);
                    finish();
                } else {
                    // Unlike the validity check, a rejection here shows the message and keeps the
                    // screen open.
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

}
