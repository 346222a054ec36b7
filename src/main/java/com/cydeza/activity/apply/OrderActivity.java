/*
 * Shows the fee and course name for an application, lets the user pick Alipay or WeChat, then
 * creates an order and starts payment. Submitting calls playURL with ZFB or WX; its callback
 * parses the order into the shared order field and posts a Message whose what is SUCCESS or ERROR
 * and whose obj is that payment code. The handler then reads the order number and either calls
 * AlipayPay.pay or weixinPlayURL, which asks the server for WeChat parameters and sends a PayReq.
 * As IPay it shows a toast on each result, and it closes the page only on success.
 */
package com.cydeza.activity.apply;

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

import com.cydeza.activity.BaseActivity;
import com.cydeza.bean.OrderBean;
import com.cydeza.bean.WeiXinBean;
import com.cydeza.pay.AlipayPay;
import com.cydeza.pay.IPay;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 提交订单(选择支付方式)
 * 
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener, IPay {

	/**
	 * The two payment rows switch flag; the first row closes the page.
	 */
	private LinearLayout ll_return_apply_online_play, ll_zhifubao, ll_weixin;
	private TextView tv_class_item;
	/**
	 * The amount is editable, and its text, not the incoming extra, is what gets paid.
	 */
	private EditText et_meany_item;
	private Button but_submit_play;
	// 用于改变支付方式图标状态
	private ImageView iv_zhifubao,iv_weixin;
	// flag用来标示支付宝支付,falg=true（微信支付）。flag=false（支付宝支付）
	private boolean flag = false;
	//订单编号
	private String order_sns;
	//商品名称
	private String facename;
	// 报名金额
	private String meany;

	// 定义姓名
	private String tmp_name;
	// 定义姓名
	private String name;
	// 定义国籍
	private String nation;
	// 定义户口
	private String residence;
	// 定义身份证类型和号码
	private String cardid;
	// 定义学历
	private String education;
	// 定义专业
	private String major;
	// 定义手机号码
	private String mobile;
	// 定义邮箱
	private String email;
	// 定义通信地址
	private String address;
	// 定义学校名称
	private String school;
	// 设计专业
	private String design;
	// 获取课程id
	private String facecourses_course_id;
	// 获取facecoursesid
	private String facecoursesid;
	//定义IWXAPI
	private IWXAPI api;
	//定义全局的弹窗
	private Dialog dialog;


	/**
	 * Written in the playURL callback and read by the handler, which only reaches it after a
	 * SUCCESS message.
	 */
	private OrderBean ordBean;
	private OrderBean.Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetWorkUtil.showNetworkState(this);
		setContentView(R.layout.activity_apply_online_topic_play);
		//初始化窗体
		dialog = new Dialog(OrderActivity.this,R.style.dialog_loading);

		// Extras must be read before the views, since initVIew copies meany and facename into
		// them.
		initIntent();
		initVIew();
		initData();
	}

	private void initIntent() {

		Intent intent = getIntent();
		//获取报名金额
		meany = intent.getStringExtra("meany");
		// 获取传递过来的姓名
		tmp_name = intent.getStringExtra("tmp_name");
		// 获取传递过来的姓名
		name = intent.getStringExtra("name");
		// 获取传递过来的国籍
		nation = intent.getStringExtra("nation");
		// 获取传递过来的户口
		residence = intent.getStringExtra("residence");
		// 获取传递过来的身份类型和号码
		cardid = intent.getStringExtra("cardid");
		// 获取传递过来的最高学历
		education = intent.getStringExtra("education");
		// 获取传递过来的专业
		major = intent.getStringExtra("major");
		// 获取传递过来的手机号码
		mobile = intent.getStringExtra("mobile");
		// 获取传递过来的邮箱
		email = intent.getStringExtra("email");
		// 获取传递过来的通信地址
		address = intent.getStringExtra("address");
		// 获取传递过来的学校名称
		school = intent.getStringExtra("school");
		// 获取传递过来的设计专业
		design = intent.getStringExtra("design");
		// 获取报名课程id
		facecourses_course_id = intent.getStringExtra("facecourses_course_id");
		// 获取报名课程名称
		facename = intent.getStringExtra("facename");
		// 获取facecoursesid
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

	/**
	 * WX and ZFB travel in Message.obj to say which payment to start; SUCCESS and ERROR travel in
	 * Message.what.
	 */
	private static final int WX = 200;
	private static final int ZFB = 100;
	private static final int SUCCESS = 1;
	private static final int ERROR = 0;

	private void initData() {

	}

	/**
	 * 使用handler去刷新UI主线程
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				// Also shown when either request fails on the network, because both onError
				// callbacks send ERROR.
				UIUtil.showToast("解析失败");
				break;
			case SUCCESS:
				// facename is overwritten with the server's value, so the payment title comes from
				// the created order.
				order_sns = order.order_sn;
				facename = order.facename;
				// 获取输入的支付金额
				meany = et_meany_item.getText().toString().trim();
				// obj is the boxed num passed to playURL, either 100 for Alipay or 200 for WeChat.
				switch ((Integer) msg.obj) {
				// 支付宝支付
				case ZFB:
					AlipayPay alipayPay = new AlipayPay(OrderActivity.this);
					//支付
					alipayPay.pay(facename, "报名费用", meany, order_sns, 2);
					break;
				// 微信支付
				case WX:
					//请求微信参数
					weixinPlayURL(order_sns, meany);
					break;

				default:
					break;
				}
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return_apply_online_play:
			finish();
			break;
		case R.id.ll_zhifubao:
			// The guards only make the assignment explicit; the result is the same as assigning
			// directly, since false means Alipay and true means WeChat.
			if (flag) {
				flag = false;
			}
			//改变支付方式图标状态
			iv_zhifubao.setImageResource(R.drawable.global_checked_set);
			iv_weixin.setImageResource(R.drawable.global_checked_nor);
			break;
		case R.id.ll_weixin:
			if (!flag) {
				flag = true;
			}
			iv_zhifubao.setImageResource(R.drawable.global_checked_nor);
			iv_weixin.setImageResource(R.drawable.global_checked_set);
			break;
		//提交信息
		case R.id.but_submit_play:
			// 提交申请表
			if (flag) {
				//微信支付
				playURL(WX);
			} else {
				//支付宝支付
				playURL(ZFB);
			}
			// Each tap sends a new order request, so tapping twice creates two order requests.
			break;
		}
	}

	/**
	 * 请求提交表单
	 * @param num 支付方式
	 */
	private void playURL(final int num) {
		//给窗体设置布局样式
		dialog.setContentView(R.layout.loading_circle_orange);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		// Every applicant field read from the intent is sent as a query parameter; missing extras
		// stay null.
		RequestParams post = new RequestParams("https://api.app.example/api/2.0/main?url=order");
		post.addQueryStringParameter("tmp_name", tmp_name);
		post.addQueryStringParameter("name", name);
		post.addQueryStringParameter("nation", nation);
		post.addQueryStringParameter("residence", residence);
		post.addQueryStringParameter("cardid", cardid);
		post.addQueryStringParameter("education", education);
		post.addQueryStringParameter("major", major);
		post.addQueryStringParameter("mobile", mobile);
		post.addQueryStringParameter("email", email);
		post.addQueryStringParameter("address", address);
		post.addQueryStringParameter("school", school);
		post.addQueryStringParameter("design", design);
		post.addQueryStringParameter("facecourses_course_id",
				facecourses_course_id);
		post.addQueryStringParameter("facename", facename);
		post.addQueryStringParameter("facecoursesid", facecoursesid);

		x.http().post(post, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				ordBean = ParseData.parseData(result,OrderBean.class);

				if (ordBean == null) {
					Toast.makeText(OrderActivity.this, "没有数据",
							Toast.LENGTH_LONG).show();

				} else {
					if (ordBean.data != null) {
						order = ordBean.data;
					}
					Message mag = Message.obtain();
					// SUCCESS is sent only when data is present, so the handler never reads a
					// stale or null order on a first failure.
					mag.what = ordBean.data != null ? SUCCESS : ERROR;
					//将事件传到handler
					mag.obj = num;
					handler.sendMessage(mag);
				}
				// Dismissed here and again in onFinished; dismissing a dialog that is not showing
				// has no effect.
				dialog.dismiss();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Message mag = Message.obtain();
				mag.what = ERROR;
				handler.sendMessage(mag);
				dialog.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				// A cancel posts nothing, so neither payment starts and no toast appears.
				dialog.dismiss();
			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}
		});

	}
	/**
	 * 获取微信参数并且请求微信支付
	 * @param order_sns 订单编号
	 * @param meany 金额
	 */
	private void weixinPlayURL(String order_sns,String meany) {
		//给窗体设置布局样式
		dialog.setContentView(R.layout.loading_circle_orange);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		// order_sn identifies the order just created and total_fee carries the amount as typed.
		RequestParams post = new RequestParams("http://api.app.example/api/2.0/weixin/beforepay.php");
		post.addQueryStringParameter("order_sn", order_sns);
		post.addQueryStringParameter("total_fee", meany);

		x.http().post(post, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				//解析数据
				 WeiXinBean weixinBean = ParseData.parseData(result,WeiXinBean.class);
				 //判断返回code值
				if (weixinBean != null && weixinBean.code==200 && weixinBean.data != null && !weixinBean.data.isEmpty()) 
				{
					 // Only the first element of data is read; any nonzero error_code ends in a
					 // failure toast.
					 int error = weixinBean.data.get(0).error_code;
					if (error==0) {
						//生成支付请求
						PayReq request = new PayReq();
						//设置应用ID(相当于标识一个APP)
						request.appId = weixinBean.data.get(0).appid;
						//传递给验证支付是否安装微信客户端
						api = WXAPIFactory.createWXAPI(OrderActivity.this,request.appId);
						boolean isWXAppInstalled = api.isWXAppInstalled();
						//判断是否安装微信
						if (isWXAppInstalled) {
						//商户号
						request.partnerId = weixinBean.data.get(0).partnerid;
						//预付单信息
						request.prepayId = weixinBean.data.get(0).prepayid;
						//随机字符串
						request.nonceStr = weixinBean.data.get(0).noncestr;
						//时间
						request.timeStamp = weixinBean.data.get(0).timestamp;
						//扩展字段
						request.packageValue = weixinBean.data.get(0).packageValue;
						 // 签名
						request.sign = weixinBean.data.get(0).sign;
						// 备注的APP扩展信息
						request.extData = "app data"; 
						// Sent only when WeChat is installed and every field has been copied from
						// the same first data element.
						api.sendReq(request);
						}else{
							//提示用户安装微信请求
							UIUtil.showToast("请先安装微信客户端");
						}
					
					} else {
						UIUtil.showToast("请求失败");
					}
				
				} else {
					// Covers a null bean, a code other than 200 and a missing or empty data list.
					UIUtil.showToast("请求失败");
				}
				dialog.dismiss();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Message mag = Message.obtain();
				mag.what = ERROR;
				handler.sendMessage(mag);
				dialog.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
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
		// Closes the page only on success; a failure keeps it open so the user can choose again.
		finish();
	}

	@Override
	public void payFaild(String msg) {
		UIUtil.showToast(msg);
	}
}
