/*
 * Wraps the result map of a payV2 call and copies its resultStatus and memo entries out once, at
 * construction.
 */
package com.cydeza.pay;

import java.util.Map;

/** 支付宝 payV2 的返回：resultStatus "9000" 为成功，memo 为说明 */
public class PayResult {
	private String resultStatus;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		// A null map leaves both fields null.
		if (rawResult != null) {
			resultStatus = rawResult.get("resultStatus");
			memo = rawResult.get("memo");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
