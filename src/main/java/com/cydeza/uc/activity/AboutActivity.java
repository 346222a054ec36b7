/*
 * Shows the app's name and version and a customer-service panel whose values come from a config
 * endpoint, one key per request. initData starts a chain in which each request's success handler
 * stores or shows its value and then starts the next request, in the order about_tel_ico,
 * about_tel_word, about_sms_ico, about_wx, about_qq. A failed request or a non-200 code stops the
 * chain, so the later fields stay unset. Tapping the phone icon or the phone row puts a number
 * into callTel and asks for the CALL_PHONE permission, and onRequestPermissionsResult dials
 * callTel once it is granted.
 */
package com.cydeza.uc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.CommonBean;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AboutActivity extends BaseBlueActivity implements View.OnClickListener{
	private LinearLayout llBack;										//返回按钮
	private TextView tvTitle;											//标题文字
	private TextView tvRight;											//右方文字
	private TextView tvVersion;											//版本号
	private ImageView ivAboutTelIco;									//客服热线图标
	private ImageView ivAboutSmsIco;									//客服短信图标
	private TextView tvAboutTelWord;									//客服热线文字
	private TextView tvAboutWX;											//客服微信
	private TextView tvAboutQQ;											//客服QQ
	private RelativeLayout rl_phone;
	/**
	 * Value fetched for about_tel_ico and used as the number to dial; stays null until that
	 * request succeeds, and onClick treats null as nothing to dial.
	 */
	private String strAboutTelIco;
	/**
	 * Value fetched for about_sms_ico and used as the SMS recipient; null until the third request
	 * of the chain succeeds, so the SMS icon does nothing before then.
	 */
	private String strAboutSmsIco;
	/**
	 * Number handed from onClick to onRequestPermissionsResult across the asynchronous permission
	 * request; whichever tap came last decides what is dialed.
	 */
	private String callTel;												//呼叫号码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		setEvent();
		// Must follow initView because the request callbacks write into the views that initView
		// looks up.
		initData();
	}
	/**
	 * 初始化组件
	 */
	private void initView(){
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		
		tvTitle.setText("示例学堂");
		tvRight.setVisibility(View.INVISIBLE);
		
		try {
			PackageManager manager = this.getPackageManager();
			// Looks up the version by a fixed package name rather than getPackageName(); if no
			// package has that name, the catch leaves the version text unset.
			PackageInfo info = manager.getPackageInfo("com.subzero.huajudicial", 0);
			String version = info.versionName;

			// An app label of "App" with versionName "1.2" shows as "App v1.2".
			tvVersion.setText(this.getApplicationName() + " v" + version);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		ivAboutTelIco = (ImageView) findViewById(R.id.ivAboutTelIco);
		ivAboutSmsIco = (ImageView) findViewById(R.id.ivAboutSmsIco);
		tvAboutWX = (TextView) findViewById(R.id.tvAboutWX);
		rl_phone= (RelativeLayout) findViewById(R.id.rl_phone);
		tvAboutTelWord = (TextView) findViewById(R.id.tvAboutTelWord);
		tvAboutQQ = (TextView) findViewById(R.id.tvAboutQQ);
	}
	//获取软件名称
	public String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		// Reads the label for this app's own package and casts it from CharSequence to String.
		String applicationName =
				(String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}
	/**
	 * 绑定点击事件
	 */
	private void setEvent(){
		// All four clickable views route to this activity's onClick, which picks the action by
		// view id.
		llBack.setOnClickListener(AboutActivity.this);
		ivAboutTelIco.setOnClickListener(AboutActivity.this);
		ivAboutSmsIco.setOnClickListener(AboutActivity.this);
		rl_phone.setOnClickListener(this);
	}
	/**
	 * Activity开启获取必要数据
	 */
	private void initData(){
		// Only the first request starts here; each later one is started from the onSuccess of the
		// one before it.
		getAboutTelIco();
	}
	/**
	 * 获取 客服热线图标
	 */
	private void getAboutTelIco(){
		// Every config request posts to the same endpoint and differs only in the name parameter
		// that picks the value.
		String url = "http://api.edu-portal.example/api/3.8/portal?url=config&apiKey=YOUR_API_KEY&action=getValueByName";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("name", "about_tel_ico");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException e) {
			}
			@Override
			public void onError(Throwable e, boolean isOnCallback) {
				// Only this first request shows a toast on network failure; errors in the later
				// requests end the chain silently.
				UIUtil.showToast("网络请求失败");
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String result) {
				// A code of 200 means the value is in stringData; any other code shows the
				// server's msg and stops the chain here.
				CommonBean bean = ParseData.parseData(result, CommonBean.class);
				if(bean.code == 200){
					strAboutTelIco = bean.stringData;
					// Starts the second request only after the first has succeeded, so the fields
					// fill in one after another.
					getAboutTelWord();
				}else {
					UIUtil.showToast(bean.msg);
				}
			}
		});
	}
	/**
	 * 获取 客服热线文字
	 */
	private void getAboutTelWord(){
		String url = "http://api.edu-portal.example/api/3.8/portal?url=config&apiKey=YOUR_API_KEY&action=getValueByName";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("name", "about_tel_word");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException e) {
			}
			@Override
			public void onError(Throwable e, boolean isOnCallback) {
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String result) {
				CommonBean bean = ParseData.parseData(result, CommonBean.class);
				if(bean.code == 200){
					// This text is also what the phone row dials, read back from the view in
					// onClick.
					tvAboutTelWord.setText(bean.stringData);
					getAboutSmsIco();
				}else {
					UIUtil.showToast(bean.msg);
				}
			}
		});
	}
	/**
	 * 获取 客服短信图标
	 */
	private void getAboutSmsIco(){
		String url = "http://api.edu-portal.example/api/3.8/portal?url=config&apiKey=YOUR_API_KEY&action=getValueByName";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("name", "about_sms_ico");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException e) {
			}
			@Override
			public void onError(Throwable e, boolean isOnCallback) {
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String result) {
				CommonBean bean = ParseData.parseData(result, CommonBean.class);
				if(bean.code == 200){
					strAboutSmsIco = bean.stringData;
					// Success moves on to the about_wx request.
					getAboutWX();
				}else {
					UIUtil.showToast(bean.msg);
				}
			}
		});
	}
	/**
	 * 获取 客服微信
	 */
	private void getAboutWX(){
		String url = "http://api.edu-portal.example/api/3.8/portal?url=config&apiKey=YOUR_API_KEY&action=getValueByName";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("name", "about_wx");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException e) {
			}
			@Override
			public void onError(Throwable e, boolean isOnCallback) {
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String result) {
				CommonBean bean = ParseData.parseData(result, CommonBean.class);
				if(bean.code == 200){
					tvAboutWX.setText(bean.stringData);
					getAboutQQ();
				}else{
					UIUtil.showToast(bean.msg);
				}
			}
		});
	}
	/**
	 * 获取 客服QQ
	 */
	private void getAboutQQ(){
		String url = "http://api.edu-portal.example/api/3.8/portal?url=config&apiKey=YOUR_API_KEY&action=getValueByName";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("name", "about_qq");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException e) {
			}
			@Override
			public void onError(Throwable e, boolean isOnCallback) {
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String result) {
				CommonBean bean = ParseData.parseData(result, CommonBean.class);
				if(bean.code == 200){
					// Last link of the chain; nothing is started after it.
					tvAboutQQ.setText(bean.stringData);
				}else {
					UIUtil.showToast(bean.msg);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.ivAboutTelIco:
				// Before about_tel_ico has loaded the value is null and the tap does nothing.
				if (strAboutTelIco == null) {
					break;
				}
				callTel = strAboutTelIco;
				// The call itself is placed in onRequestPermissionsResult; 0x11 is the request
				// code checked there and is shared by both call paths.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0x11);
				break;
			case R.id.ivAboutSmsIco:
				if (strAboutSmsIco == null) {
					break;
				}
				// Builds an smsto: URI so ACTION_SENDTO opens a messaging app addressed to the
				// fetched number, with an empty message body.
				Uri smsToUri = Uri.parse("smsto:" + strAboutSmsIco);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", "");
				startActivity(intent);
				break;

			case R.id.rl_phone:
				// Dials whatever text the label shows; before about_tel_word loads, that is
				// whatever text the view started with.
				callTel =tvAboutTelWord.getText().toString();
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0x11);
				break;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Handles only request code 0x11 and checks only the first grant result, since a single
		// permission was asked for.
		if(requestCode == 0x11) {
			//确认权限
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent callIntent = new Intent();
				callIntent.setAction(Intent.ACTION_CALL);
				// With callTel "12345" this builds "tel:12345", and ACTION_CALL places the call
				// directly rather than opening the dialer.
				callIntent.setData(Uri.parse("tel:"+ callTel));
				startActivity(callIntent);
			}
		}
	}
}
