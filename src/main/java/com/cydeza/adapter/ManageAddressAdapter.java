/*
 * Binds each address to a row: receiver and phone on one line, the full address on another, and a
 * checked or unchecked box from is_default. SelectAddressAdapter reuses these rows unchanged.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeza.bean.AccountAddressBean;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

/**
 * 收货地址列表：收货人、电话、完整地址，默认地址打勾
 */
public class ManageAddressAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AccountAddressBean.AccountAddress> list;

	public ManageAddressAdapter(Context context, ArrayList<AccountAddressBean.AccountAddress> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_address, null);
		}
		// Every field is set on each call, since a recycled view still shows the previous row's
		// values. Only is_default equal to 1 counts as the default, so 0 or any other value shows
		// the empty box.
		AccountAddressBean.AccountAddress address = list.get(position);
		((TextView) convertView.findViewById(R.id.tvReceiver)).setText(address.receiver + "  " + address.phone);
		((TextView) convertView.findViewById(R.id.tvAddress)).setText(address.address_full);
		((ImageView) convertView.findViewById(R.id.ivDefault)).setImageResource(
				address.is_default == 1 ? R.drawable.btn_checkbox_p : R.drawable.btn_checkbox_n);
		return convertView;
	}
}
