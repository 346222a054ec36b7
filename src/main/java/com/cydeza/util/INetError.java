package com.cydeza.util;

/**
 * 网络出错后的重试接口：HttpUtil.showNetError 显示的重试视图被点击时调用 initData()。
 */
public interface INetError {
	void initData();
}
