/*
 * Shows the signed-in user's live-course orders and opens an order's details when one is tapped.
 * onCreate binds the views, wires the back button and list clicks, then fetches the orders with
 * the token kept in ACache. The response is parsed into orderLiveBean, whose data list both feeds
 * OrderLiveAdapter and is read by position in the click listener. Every onResume, including the
 * first one after onCreate, asks the server whether the token still exists. On code 307 or 202 it
 * clears the token and closes the screen.
 */
package com.cydeza.livecourse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeza.activity.BaseActivity;
import com.cydeza.adapter.OrderLiveAdapter;
import com.cydeza.bean.CommonBean;
import com.cydeza.bean.OrderLiveBean;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener{

	private ListView lvLiveCourse;
	private LinearLayout llBack;
	private TextView tvTitle;
	private TextView tvRight;
	private ImageManager imageManager;
	private OrderLiveAdapter orderLiveAdapter;
	/**
	 * Holds the last parsed order response. The click listener reads orders from its data list, so
	 * a click resolves against the same list the adapter shows.
	 */
	private OrderLiveBean orderLiveBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_live_course);
		initView();
		setEvent();
		initData();
	}
	
	private void initView(){		
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的订单");
		tvRight = (TextView) findViewById(R.id.tvRight);
		// The shared title bar's right-hand action is not used on this screen.
		tvRight.setVisibility(View.GONE);
		imageManager=x.image();
		lvLiveCourse=(ListView) findViewById(R.id.lvLiveCourse);
	}
	
	private void setEvent(){
		llBack.setOnClickListener(this);
		lvLiveCourse.setOnItemClickListener(iclLiveCourse);
	}


	/**
	 * The check runs on every return to this screen, not only the first, so a token that lapsed
	 * while another screen was open is caught here.
	 */
	@Override
	public void onResume() {
		// 判断token是否过期
		RequestParams params = new RequestParams("http://api.courses.example/api/2.0/app?url=account&apiKey=YOUR_API_KEY&action=checkTokenIsExist");
		final ACache aCache = ACache.get();
		params.addQueryStringParameter("token", aCache.getAsString("token"));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				CommonBean commonBean = ParseData.parseData(result,
						CommonBean.class);
				// Codes 307 and 202 both mean the token is gone. Any other code, and any network
				// error, leaves the screen open.
				if (commonBean.code == 307 || commonBean.code == 202) {
					// token过期
					UIUtil.showToast("登录失效，请重新登录");
					// The token is cleared before finishing, so later requests that read it from
					// ACache no longer send the stale value.
					aCache.put("token", "");
					OrderListActivity.this.finish();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});

		super.onResume();
	}

	private void initData(){
		// DialogUtil.hide runs in onSuccess and again in onFinished, which xUtils calls after
		// every outcome, so the dialog closes however the request ends.
		DialogUtil.show(this);
		String url = "http://api.courses.example/api/2.0/app?url=orderlive&apiKey=YOUR_API_KEY&action=getByToken";
		RequestParams params=new RequestParams(url);
		// Orders are fetched per user by the stored token alone, with no paging parameter.
		params.addQueryStringParameter("token", ACache.get().getAsString("token"));

		x.http().post(params, new Callback.CommonCallback<String>(){

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DialogUtil.hide();
				UIUtil.showConnectTimeout();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				DialogUtil.hide();
			}

			@Override
			public void onFinished() {
				DialogUtil.hide();
			}

			@Override
			public void onSuccess(String result) {
				DialogUtil.hide();
				orderLiveBean = ParseData.parseData(result, OrderLiveBean.class);
				// On code 200 the list is made visible only after its adapter is set. Any other
				// code shows the server's msg and leaves the list's visibility as it was.
				if(orderLiveBean.code == 200){
					orderLiveAdapter = new OrderLiveAdapter(OrderListActivity.this, orderLiveBean.data, imageManager);
					lvLiveCourse.setAdapter(orderLiveAdapter);
					lvLiveCourse.setVisibility(View.VISIBLE);
				}else {
					UIUtil.showToast(orderLiveBean.msg);
				}
			}});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;

			default:
				break;
		}
	}


	/**
	 * 列表点击事件
	 */
	private AdapterView.OnItemClickListener iclLiveCourse=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			Intent intent=new Intent(OrderListActivity.this,OrderDetailActivity.class);
			// order_no is turned into text with String.valueOf and passed as the "orderNo" extra
			// for OrderDetailActivity.
			intent.putExtra("orderNo", String.valueOf(orderLiveBean.data.get(position).order_no));
			startActivity(intent);
		}
	};
}
