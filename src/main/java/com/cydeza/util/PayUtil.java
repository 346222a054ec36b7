/*
 * Starts a payment for an order through Alipay or WeChat Pay. Both paths first store the order
 * type in ACache under CURRENT_ORDER_TYPE, so getCurrentOrderType can read it back later from any
 * PayUtil instance. The Alipay path passes the order straight to AlipayPay. The WeChat path posts
 * the order to the server for signing, then builds a PayReq from the first entry of the response
 * and sends it through the WeChat SDK.
 */
package com.cydeza.util;

import android.content.Context;

import com.cydeza.bean.WeiXinBean;
import com.cydeza.pay.AlipayPay;
import com.cydeza.pay.IPay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PayUtil {

	private IWXAPI api;
	private WeiXinBean weixinBean = new WeiXinBean();
	/**
	 * goWX sets this to the calling context cast to IPay; because it is static, it holds the most
	 * recent caller across all instances.
	 */
	public static IPay payActivity;

	/**定义各种订单类型的参数*/
	public static int ORDER_TYPE_LIVE=1;//定义直播订单类型参数
	public static int ORDER_TYPE_APPLY=2;//定义试卷订单类型参数
	public static int ORDER_TYPE_BOOK=3;//定义教辅订单类型参数
	public static int ORDER_TYPE_QUESTION=4;//定义题库订单类型参数

	/**定义各种订单完成跳转后的ResultCode*/
	public static int ACTIVITY_RESULT_CODE_PAY_SUCCESS_LIVE=1;//直播
	public static int ACTIVITY_RESULT_CODE_PAY_SUCCESS_APPLY=2;//试卷
	public static int ACTIVITY_RESULT_CODE_PAY_SUCCESS_BOOK=3;//教辅
	public static int ACTIVITY_RESULT_CODE_PAY_SUCCESS_QUESTION=4;//题库

	/**定义直播 题库 教辅三种订单的支付结果*/
	public static String PAY_RESULT_SUCCESS_LIVE="支付成功，请到 我->我的课程 中查看已购买课程";//直播
	public static String PAY_RESULT_SUCCESS_QUESTION="支付成功，您现在可以做题了。";//题库
	public static String PAY_RESULT_SUCCESS_BOOK="支付成功，我们会尽快为您发货。";//教辅

	public void goAlipay(String courseType, Context context, String downloadUrl, Float totalFee,int orderType) {
		setCurrentOrderType(context,orderType);
		AlipayPay alipayPay = new AlipayPay(context);
		alipayPay.pay(downloadUrl, "示例直播课", String.valueOf(totalFee), courseType, orderType);
	}

	public void goWX(String courseType, final Context context, Float totalFee,int orderType) {
		setCurrentOrderType(context,orderType);
		// The cast throws ClassCastException if the context does not implement IPay.
		payActivity=(IPay)context;
		RequestParams params = new RequestParams("https://api.training.example/api/3.8/weixin/order_sign.php");
		// courseType is sent as the order number, and the fee as Float's decimal string, so 99.5f
		// is sent as "99.5".
		params.addQueryStringParameter("order_sn", courseType);
		params.addQueryStringParameter("total_fee", String.valueOf(totalFee));
		params.addQueryStringParameter("orderType",String.valueOf(orderType));
		params.addQueryStringParameter("tradeType","APP");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				UIUtil.showToast("请求失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
				// parseData returns null for malformed JSON, and that is handled like a failed
				// request.
				weixinBean = ParseData.parseData(arg0, WeiXinBean.class);
				if (weixinBean == null) {
					UIUtil.showToast("请求失败");
					return;
				}
				// On code 200, only the first data entry is read, and its error_code must be 0
				// before a PayReq is built; any other code falls through with no further action.
				if (weixinBean.code == 200) {
					if (weixinBean.data.get(0).error_code == 0) {
						PayReq req = new PayReq();
						req.appId = weixinBean.data.get(0).appid;
						// The API object uses the app id from the server response. If the WeChat
						// client is not installed, the caller gets payFaild instead of a request
						// being sent.
						api = WXAPIFactory.createWXAPI(context, req.appId);
						if(api.isWXAppInstalled()){
							req.partnerId = weixinBean.data.get(0).partnerid;
							req.prepayId = weixinBean.data.get(0).prepayid;
							req.nonceStr = weixinBean.data.get(0).noncestr;
							req.timeStamp = weixinBean.data.get(0).timestamp;
							req.packageValue = weixinBean.data.get(0).packageValue;
							req.sign = weixinBean.data.get(0).sign;
							req.extData = "app data"; // optional
							api.sendReq(req);
						}else{
							((IPay)context).payFaild("请先安装微信客户端");
						}
					} else {
						UIUtil.showToast("请求失败");
					}
				}
			}

		});
	}

	//设置当前订单修改标识
	public void setCurrentOrderType(Context mContext,int orderType) {
		// The type is stored as a decimal string that getCurrentOrderType parses with
		// Integer.valueOf, so setCurrentOrderType must have run before it is read.
		ACache.get().put("CURRENT_ORDER_TYPE",String.valueOf(orderType));
	}
	//获取当前订单的类型标识
	public int getCurrentOrderType(Context mContext) {
		return Integer.valueOf(ACache.get().getAsString("CURRENT_ORDER_TYPE"));
	}
}
