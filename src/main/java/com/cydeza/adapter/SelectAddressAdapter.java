/*
 * Adds nothing to ManageAddressAdapter; rows, ids and the default checkbox behave exactly as they
 * do there.
 */
package com.cydeza.adapter;

import android.content.Context;

import com.cydeza.bean.AccountAddressBean;

import java.util.ArrayList;

/**
 * 选择收货地址：与管理列表同样的行，打勾的是默认地址（点击条目后由页面改 is_default 并刷新）
 */
public class SelectAddressAdapter extends ManageAddressAdapter {

	public SelectAddressAdapter(Context context, ArrayList<AccountAddressBean.AccountAddress> list) {
		super(context, list);
	}
}
