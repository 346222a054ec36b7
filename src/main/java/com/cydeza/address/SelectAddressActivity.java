/*
 * Shows the account's saved addresses in a list and lets the user pick one, which is sent to the
 * server as the default before the screen closes. Each onResume posts the cached token to a token
 * check and, without waiting for its answer, reloads the list through initData. When the check
 * returns code 307 or 202, the screen blanks the cached token and closes. Tapping a row marks only
 * that row as default, redraws it and calls setDefault. A 200 answer closes the screen, and any
 * other code reloads the list from the server. The header's right text opens address management,
 * and the add row opens address entry.
 */
package com.cydeza.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.activity.BaseActivity;
import com.cydeza.adapter.SelectAddressAdapter;
import com.cydeza.bean.AccountAddressBean;
import com.cydeza.bean.CommonBean;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
 * 类名称：SelectAddressActivity 
 * 类描述：选择地址(送至，选择地址)
 *
 */
public class SelectAddressActivity extends BaseActivity implements View.OnClickListener{
	/**选择地址页返回键*/
	private LinearLayout llBack;
	/**选择地址，管理*/
	private TextView tvRight,tvTitle;
	/**添加地址*/
	private RelativeLayout rlAddAddress;
	/**地址列表*/
	private ListView lvAccountAddress;
	/**
	 * Last parsed address response. Rows exist only after initData has assigned it and built the
	 * adapter from its data list, so the click handler's positions index this same list.
	 */
	private AccountAddressBean accountAddressBean;
	/**
	 * Rebuilt on every successful load that returns at least one address.
	 */
	private SelectAddressAdapter selectAddressAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		initView();
		// Runs after initView because the listeners are attached to the views that initView looks
		// up.
		setEvent();
	}

	private void initView() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("选择地址");
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setText("管理");
		rlAddAddress = (RelativeLayout) findViewById(R.id.rlAddAddress);
		lvAccountAddress = (ListView) findViewById(R.id.lvAccountAddress);
	}

	private void setEvent() {
		llBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		rlAddAddress.setOnClickListener(this);
		lvAccountAddress.setOnItemClickListener(iclAccountAddress);
	}

	@Override
	public void onResume() {
		// Token check. Only codes 307 and 202 trigger any action; other codes and network errors
		// are ignored.
		RequestParams params=new RequestParams("https://api.lawedu.example/api/2.0/app?url=account&apiKey=YOUR_API_KEY&action=checkTokenIsExist");
        final ACache aCache=ACache.get();
       	params.addQueryStringParameter("token", aCache.getAsString("token"));	
		x.http().post(params,new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				 CommonBean commonBean=ParseData.parseData(result, CommonBean.class);
				 if(commonBean.code==307||commonBean.code==202){
					 UIUtil.showToast("登录失效，请重新登录");
       		        // Blanking the cached token means later requests send an empty token.
       		        aCache.put("token", "");
       		        finish();
				 }
			}
            @Override public void onError(Throwable ex, boolean isOnCallback) {
            }
            @Override public void onCancelled(Callback.CancelledException cex) {
            }
            @Override public void onFinished() {
            }
        });
		// Fires in parallel with the token check, so the list may still load on a screen that the
		// check then closes.
		initData();
		super.onResume();
	}

	/**
	 * Posts the chosen address id with the token. On a 200 response the screen closes; otherwise
	 * the server message is shown and the list is reloaded.
	 */
	private void setDefault(int addressId){
		DialogUtil.show(this);
		RequestParams params=new RequestParams("https://api.lawedu.example/api/2.0/app?url=accountaddress&apiKey=YOUR_API_KEY&action=setDefault");
        ACache aCache=ACache.get();
        params.addQueryStringParameter("token", aCache.getAsString("token"));
        params.addQueryStringParameter("addressId",String.valueOf(addressId));
		x.http().post(params,new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				DialogUtil.hide();
				AccountAddressBean defaultBean=ParseData.parseData(result, AccountAddressBean.class);
				 if(defaultBean.code==200){
					 finish();
					 DialogUtil.hide();
				 }else{
					 UIUtil.showToast(defaultBean.msg);
					 // Reloading replaces the local is_default flags that onItemClick already
					 // changed, so the list again shows the server's default.
					 initData();
				 }
			}
            @Override public void onError(Throwable ex, boolean isOnCallback) {
            	DialogUtil.hide();
   			 	UIUtil.showConnectTimeout();
            }
            @Override public void onCancelled(Callback.CancelledException cex) {
            	DialogUtil.hide();
            }
            @Override public void onFinished() {
            	DialogUtil.hide();
            }
        });	
	}
	/**
	 * 初始化地址信息
	 */
	private void initData() {
		// The spinner is hidden in each callback, whether the request succeeds, fails or is
		// cancelled.
		DialogUtil.show(this);
		RequestParams params=new RequestParams("https://api.lawedu.example/api/2.0/app?url=accountaddress&apiKey=YOUR_API_KEY&action=getByToken");
        ACache aCache=ACache.get();
        params.addQueryStringParameter("token", aCache.getAsString("token"));	
		x.http().post(params,new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				DialogUtil.hide();
				accountAddressBean=ParseData.parseData(result, AccountAddressBean.class);
				 if(accountAddressBean.code==200){
					 // With zero addresses the list is hidden and a toast shown. Any earlier
					 // adapter stays attached but cannot be seen.
					 if(accountAddressBean.data.size()>0){
						 selectAddressAdapter=new SelectAddressAdapter(SelectAddressActivity.this, accountAddressBean.data);
						 lvAccountAddress.setAdapter(selectAddressAdapter);
						 lvAccountAddress.setVisibility(View.VISIBLE);
					 }else{
						 lvAccountAddress.setVisibility(View.GONE);
                		UIUtil.showToast("暂无数据");
                	}
				 }else{
					 // A non-200 code shows the server message and leaves the list as it was.
					 UIUtil.showToast(accountAddressBean.msg);
				 }
			}
            @Override public void onError(Throwable ex, boolean isOnCallback) {
            	DialogUtil.hide();
   			 	UIUtil.showConnectTimeout();
            }
            @Override public void onCancelled(Callback.CancelledException cex) {
            	DialogUtil.hide();
            }
            @Override public void onFinished() {
            	DialogUtil.hide();
            }
        });
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack://选择地址返回键
			finish();
			break;
		case R.id.rlAddAddress://添加地址
			Intent intentAdd=new Intent(this, AddAddressActivity.class);
			startActivity(intentAdd);
			break;
		case R.id.tvRight://选择地址管理
			Intent intentManage=new Intent(this, ManageAddressActivity.class);
			startActivity(intentManage);
			break;

		default:
			break;
		}
	}
	private AdapterView.OnItemClickListener iclAccountAddress=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clears every flag first so exactly one row carries 1. For example, tapping row 1 of
			// three gives flags 0, 1, 0.
			for(int i=0;i<accountAddressBean.data.size();i++){
				accountAddressBean.data.get(i).is_default=0;
			}
			accountAddressBean.data.get(position).is_default=1;
			setDefault(accountAddressBean.data.get(position).address_id);
			// Redraws at once, so the new choice shows before the server answers.
			selectAddressAdapter.notifyDataSetChanged();	
		}
	};
	
}
