/*
 * Runs an Alipay payment in two steps. pay() posts the order details to a server endpoint to get a
 * signed order string. A background thread then passes that string to PayTask.payV2, which blocks,
 * and posts the result map to mHandler. mHandler reports success or failure to the context, which
 * must be an Activity that implements IPay.
 */
package com.cydeza.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.cydeza.bean.AlipayBean;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AlipayPay 
{
	private Context context;
	/**
	 * Written in the HTTP success callback and read by the payment thread started right after it.
	 */
	private String orderInfo;
	
	//constructor 
    public AlipayPay(Context context)
    {
    	this.context = context;
    }
    
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {//主线程中创建的事件处理方法
            // Only SDK_PAY_FLAG messages are handled; the payment thread sends exactly one per
            // payment.
            switch (msg.what) {
                case SDK_PAY_FLAG: { //什么阶段，调用什么方法
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);//返回的信息数据
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。通知服务端支付成功,并处理后续任务
                    	((IPay)context).paySuccess();
                    } else {
                    	((IPay)context).payFaild(payResult.getMemo());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    
    /**
     * Every argument, including fee as total_amount and orderType as a decimal string, is sent as
     * a query parameter to the signing request.
     */
    public void pay(String subject, String body, String fee, String outTradeNo, int orderType)
    {
    	RequestParams params = new RequestParams  
    	("http://api.edu-service.example/api/3.8/alipay/order_sign.php");  
    	params.addQueryStringParameter("body", body);
    	params.addQueryStringParameter("subject", subject);    	
    	params.addQueryStringParameter("out_trade_no", outTradeNo);  
    	params.addQueryStringParameter("total_amount", fee);
    	params.addQueryStringParameter("orderType", String.valueOf(orderType));
    	
    	x.http().post(params, new Callback.CommonCallback<String>() {  
		    @Override  
		    public void onSuccess(String result) {
		    //1.获取订单签名
		    	AlipayBean bean = ParseData.parseData(result, AlipayBean.class);
		    	// A null bean or any code other than 200 shows a toast and stops; no IPay callback
		    	// fires in that case.
		    	if(bean != null && bean.code == 200)
		    	{
		    		//订单签名串
		    		orderInfo = bean.data.get(0).orderString;
		    	}
		    	else
		    	{
		    		UIUtil.showToast("获取签名失败");
		    		return;
		    	}
		    	//2.后台线程中调用AlipayTask
		    	Runnable payRunnable = new Runnable() {

		            @Override
		            public void run() {
		                // PayTask needs an Activity, so a context that isn't one fails here on the
		                // background thread.
		                PayTask alipay = new PayTask((Activity)context);
		                Map<String, String> result = alipay.payV2(orderInfo, true);
		                Message msg = new Message();
		                msg.what = SDK_PAY_FLAG;
		                msg.obj = result;
		                // Sending through mHandler moves the result back to the handler's thread.
		                mHandler.sendMessage(msg);
		            }
		        };

		        // 必须异步调用
		        Thread payThread = new Thread(payRunnable);
		        payThread.start();
		    }  
		    
		    //other 3
		    @Override
		    public void onFinished() {  
		    } 
		
		    @Override  
		    public void onError(Throwable ex, boolean isOnCallback) {  
		    	// A network failure only shows a timeout message and does not call IPay.payFaild.
		    	UIUtil.showConnectTimeout();
		    }  
		
		    @Override  
		    public void onCancelled(Callback.CancelledException cex) {  
		    }
        });
    }
    
}
