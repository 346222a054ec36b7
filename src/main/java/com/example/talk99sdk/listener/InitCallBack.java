/*
 * Callback pair that passes a text result or an error text to the caller.
 */
package com.example.talk99sdk.listener;

/**
 * 初始化回调接口
 * 
 */
public interface InitCallBack {
    void onSuccess(String success);

    void onFailed(String error);
}
