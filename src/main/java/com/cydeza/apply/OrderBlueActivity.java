/*
 * Sends an applicant's form data to create an order, then starts payment through Alipay or WeChat.
 * The applicant fields and the chosen course arrive as intent extras. Tapping a payment row sets
 * flag (false for Alipay, true for WeChat) and swaps the check icons. Submit posts every extra to
 * the order endpoint. A parsed order makes the callback send a SUCCESS message carrying the chosen
 * method to the handler. The handler reads the order number and the amount in the edit box, then
 * calls AlipayPay or requests a WeChat signature. paySuccess shows a toast and finishes the
 * screen; payFaild only shows the message.
 */
package com.cydeza.apply;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.OrderBean;
import com.cydeza.bean.WeiXinBean;
import com.cydeza.pay.AlipayPay;
import com.cydeza.pay.IPay;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.PayUtil;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 在线报名报名页面
 */
public class OrderBlueActivity extends BaseBlueActivity implements
		View.OnClickListener, IPay {

	/**
	 * SUCCESS and ERROR are Message.what codes for the handler; ZFB and WX travel in msg.obj to
	 * pick the payment path.
	 */
	private static final int SUCCESS = 1; // 请求数据 成功
	private static final int ERROR = 0; // 请求数据 失败
	private static final int ZFB = 100; // 支付宝
	private static final int WX = 200; // 微信

	private LinearLayout ll_return_apply_online_play;
	private Button but_submit_play;
	private LinearLayout ll_zhifubao;
	private LinearLayout ll_weixin;
	private TextView tv_class_item;
	private EditText et_meany_item;
	private String tmp_name;
	private String name;
	private String nation;
	private String residence;
	private String cardid;
	private String education;
	private String major;
	private String mobile;
	private String email;
	private String meany;
	private String address;
	private String school;
	private String design;
	private Dialog dialog;
	private String facecourses_course_id;
	private String facename;
	private String facecoursesid;
	private OrderBean ordBean;
	private OrderBean.Order order;
	private String order_sns;

	private ImageView iv_zhifubao;
	private ImageView iv_weixin;
	/**
	 * false selects Alipay, true selects WeChat; Alipay is the default until a row is tapped.
	 */
	private boolean flag = false;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetWorkUtil.showNetworkState(this);
		setContentView(R.layout.activity_apply_online_topic_play);
		dialog = new Dialog(this, R.style.dialog_loading);
		// initIntent must run before initVIew, because initVIew copies meany and facename into the
		// views.
		initIntent();
		initVIew();
		initData();
	}

	private void initIntent() {

		Intent intent = getIntent();
		meany = intent.getStringExtra("meany");
		tmp_name = intent.getStringExtra("tmp_name");
		name = intent.getStringExtra("name");
		nation = intent.getStringExtra("nation");
		residence = intent.getStringExtra("residence");
		cardid = intent.getStringExtra("cardid");
		education = intent.getStringExtra("education");
		major = intent.getStringExtra("major");
		mobile = intent.getStringExtra("mobile");
		email = intent.getStringExtra("email");
		address = intent.getStringExtra("address");
		school = intent.getStringExtra("school");
		design = intent.getStringExtra("design");
		// 获取与在线报名页面选择相关的参数
		facecourses_course_id = intent
				.getStringExtra("facecourses_course_id");
		facename = intent.getStringExtra("facename");
		facecoursesid = intent.getStringExtra("facecoursesid");
	}

	private void initVIew() {
		ll_return_apply_online_play = (LinearLayout) findViewById(R.id.ll_return_apply_online_play);
		ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		but_submit_play = (Button) findViewById(R.id.but_submit_play);
		et_meany_item = (EditText) findViewById(R.id.et_meany_item);
		tv_class_item = (TextView) findViewById(R.id.tv_class_item);
		iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		et_meany_item.setText(meany);
		tv_class_item.setText(facename);

		ll_return_apply_online_play.setOnClickListener(this);
		ll_zhifubao.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		but_submit_play.setOnClickListener(this);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return_apply_online_play:
			finish();
			break;
		case R.id.ll_zhifubao:
		{
			// Always leaves flag false: it flips only when true, so repeated taps keep Alipay
			// selected.
			if (flag)
				flag = !flag;
			iv_zhifubao.setImageResource(R.drawable.global_checked_set);
			iv_weixin.setImageResource(R.drawable.global_checked_nor);
		}

			break;
		case R.id.ll_weixin:
			// Always leaves flag true, mirroring the Alipay branch.
			if (!flag)
				flag = !flag;
			iv_zhifubao.setImageResource(R.drawable.global_checked_nor);
			iv_weixin.setImageResource(R.drawable.global_checked_set);
			break;
		case R.id.but_submit_play:
			// Submitting without tapping either row pays through Alipay, since flag starts false.
			if (flag) {
				playURL(WX);
			} else {
				playURL(ZFB);
			}

			break;

		}
	}

	/**
	 * num is ZFB or WX; it is final so the anonymous callback can put it into the message.
	 */
	private void playURL(final int num) {
		dialog.setContentView(R.layout.loading_circle_orange);
		dialog.setCancelable(true);
		dialog.getWindow()
				.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();

		RequestParams params = new RequestParams(
				"https://api.apply-portal.example/api/3.8/portal?url=order");

		// 设置网络请求的参数

		params.addQueryStringParameter("tmp_name", tmp_name);
		params.addQueryStringParameter("name", name);
		params.addQueryStringParameter("nation", nation);
		params.addQueryStringParameter("residence", residence);
		params.addQueryStringParameter("cardid", cardid);
		params.addQueryStringParameter("education", education);
		params.addQueryStringParameter("major", major);
		params.addQueryStringParameter("mobile", mobile);
		params.addQueryStringParameter("email", email);
		params.addQueryStringParameter("address", address);
		params.addQueryStringParameter("school", school);
		params.addQueryStringParameter("design", design);
		params.addQueryStringParameter("facecourses_course_id",
				facecourses_course_id);
		params.addQueryStringParameter("facename", facename);
		params.addQueryStringParameter("facecoursesid", facecoursesid);

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				ordBean = ParseData.parseData(result,
						OrderBean.class);
				// With no parsed order, no message reaches the handler, so no payment starts.
				if (ordBean == null || ordBean.data == null) {
					Toast.makeText(OrderBlueActivity.this, "没有数据",
							Toast.LENGTH_LONG).show();
				} else {

					if (ordBean.data != null) {
						order = ordBean.data;
					}

					// Passing through the handler moves the payment step to the looper of the
					// thread that built the activity, which is the main thread.
					Message msg = Message.obtain();
					msg.what = SUCCESS;
					// num is boxed to Integer here and unboxed in handleMessage.
					msg.obj = num;
					handler.sendMessage(msg);
				}

				dialog.dismiss();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network failure also sends ERROR, so the user sees the same parse-failure
				// toast.
				Message msg = Message.obtain();
				msg.what = ERROR;
				handler.sendMessage(msg);

				dialog.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				dialog.dismiss();
			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}
		});

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				UIUtil.showToast("解析失败");
				break;

			case SUCCESS:

				// order was set before SUCCESS was sent, so it is non-null here.
				order_sns = order.order_sn;
				// facename is replaced by the server's value, which becomes the Alipay subject.
				facename = order.facename;
				// The amount comes from the edit box at pay time, not from the extra, so any
				// change the user typed is charged.
				meany = et_meany_item.getText().toString().trim();

				int num = (Integer) msg.obj;
				// For Alipay, the server's facename, a fixed body text, the trimmed amount and the
				// order number go to AlipayPay, and the last argument is the constant 2.
				if (num == ZFB) {
					// 支付宝支付接口
					new AlipayPay(OrderBlueActivity.this).pay(facename, "报名费用",
							meany, order_sns, 2);
				} else if (num == WX) {
					// 微信支付接口
					weixinPlayURL(order_sns, meany);
				}
				break;

			}

		}
	};

	/**
	 * 微信支付获取签名
	 * 
	 * @param orderSn
	 *            订单号
	 * @param money
	 *            金额
	 */
	private void weixinPlayURL(String orderSn, String money) {
		// Stores this activity in PayUtil's static field before the signature request starts.
		PayUtil.payActivity = this;
		dialog.setContentView(R.layout.loading_circle_orange);
		dialog.setCancelable(true);
		dialog.getWindow()
				.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();

		RequestParams params = new RequestParams(
				"http://api.apply-portal.example/api/3.8/weixin/order_sign.php");

		// 设置网络请求的参数

		params.addQueryStringParameter("order_sn", orderSn);
		params.addQueryStringParameter("total_fee", money);
		// Asks the server for a signature for an in-app (APP) WeChat payment.
		params.addQueryStringParameter("tradeType", "APP");

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				WeiXinBean bean = ParseData.parseData(result,
						WeiXinBean.class);
				// Requires a parsed bean, code 200 and at least one entry; only the first entry is
				// read, and it must carry error_code 0.
				if (bean != null && bean.code == 200 && bean.data != null
						&& !bean.data.isEmpty()) {
					if (bean.data.get(0).error_code == 0) {
						PayReq req = new PayReq();
						req.appId = bean.data.get(0).appid;
						// The WeChat API is created with the app id the server returned, not a
						// built-in one.
						api = WXAPIFactory.createWXAPI(OrderBlueActivity.this,
								req.appId);
						// The request is filled in and sent only when WeChat is installed;
						// otherwise the user is asked to install it.
						if (api.isWXAppInstalled()) {
							req.partnerId = bean.data.get(0).partnerid;
							req.prepayId = bean.data.get(0).prepayid;
							req.nonceStr = bean.data.get(0).noncestr;
							req.timeStamp = bean.data.get(0).timestamp;
							req.packageValue = bean.data.get(0).packageValue;
							req.sign = bean.data.get(0).sign;
							req.extData = "app data"; // optional
							api.sendReq(req);
						} else {
							UIUtil.showToast("请先安装微信客户端");
						}
					} else {
						UIUtil.showToast("请求失败");
					}
				} else {
					UIUtil.showToast("请求失败");
				}
				dialog.dismiss();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Sends the same ERROR message as a failed order request.
				Message msg = Message.obtain();
				msg.what = ERROR;
				handler.sendMessage(msg);

				dialog.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				dialog.dismiss();
			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}
		});

	}

	@Override
	public void paySuccess() {
		UIUtil.showToast("支付成功");
		finish();
	}

	@Override
	public void payFaild(String msg) {
		UIUtil.showToast(msg);
	}
}
