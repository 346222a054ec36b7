/*
 * Callbacks AlipayPay uses to report a payment's outcome to its hosting context.
 */
package com.cydeza.pay;

public interface IPay {
	void paySuccess();
	void payFaild(String ex);
}
