// Stand-in for the Alipay SDK's PayTask (billing): a plain stand-in written for this app. No
// payment is made: payV2 answers "failed" (resultStatus 4000, not the success code 9000). Only a
// test in this package may set paidForTest to get the success answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	static boolean paidForTest;

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", paidForTest ? "9000" : "4000");
		result.put("result", "");
		result.put("memo", paidForTest ? "" : "支付宝支付不可用");
		return result;
	}
}
