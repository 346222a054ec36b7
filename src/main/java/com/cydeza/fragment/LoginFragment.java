/*
 * Shows the login form and signs in by phone number and password. checkForm reads the fields into
 * the static userName and password, and stops at the first failed rule. On success the account
 * fields are cached in ACache and a push tag is set. The fragment then either closes a hosting
 * LoginActivity or asks LiveLoginFragment to switch to the course list. The register and
 * password-reset screens are opened with request code 1, and a result code of 2 fills the form
 * from LoginActivity's static fields.
 */
package com.cydeza.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.activity.RegActivity;
import com.cydeza.activity.ResetPassword1Activity;
import com.cydeza.bean.AccountBean;
import com.cydeza.uc.activity.LoginActivity;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.cydeza.util.ValidateUtil;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginFragment extends Fragment implements View.OnClickListener{
	private View view;
	private LinearLayout llMain;
	private EditText etUserName;
	private EditText etPassword;
	/**
	 * checkForm writes these, and the success callback reads userName later to cache it.
	 */
	public static String userName;
	public static String password;
	private Button btnLogin;
	private TextView tvReg;
	private TextView tvResetPassword;
	private ACache aCache;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login, null);
		initView();
		return view;
	}
	
	private void initView(){
		llMain = (LinearLayout) view.findViewById(R.id.llMain);
		etUserName = (EditText) view.findViewById(R.id.etUserName);
		etPassword = (EditText) view.findViewById(R.id.etPassword);
		btnLogin = (Button) view.findViewById(R.id.btnLogin);
		tvReg = (TextView) view.findViewById(R.id.tvReg);
		tvResetPassword = (TextView) view.findViewById(R.id.tvResetPassword);
		// Tapping the background only hides the keyboard.
		llMain.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvReg.setOnClickListener(this);
		tvResetPassword.setOnClickListener(this);
		aCache = ACache.get();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			UIUtil.hideKeyboard(getActivity());
			login();
			break;
		case R.id.llMain:
			UIUtil.hideKeyboard(getActivity());
			break;
		case R.id.tvReg:
			goReg();
			break;
		case R.id.tvResetPassword:
			goResetPassword1();
			break;
		default:
			break;
		}
	}
	
	private void goResetPassword1(){
		Intent intent = new Intent(getContext(), ResetPassword1Activity.class);
		startActivityForResult(intent, 1);
	}

	private void goReg(){
		Intent intent = new Intent(getContext(), RegActivity.class);
		// Passes the host intent's "source" extra to the register screen, or 0 when there is none.
		intent.putExtra("source", getActivity().getIntent().getIntExtra("source", 0));
		startActivityForResult(intent, 1);
	}
	
	private Boolean checkForm(){
		// Both values are trimmed, so input made only of spaces counts as empty.
		userName = etUserName.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		// Checks run in order and stop at the first failure, with one toast. Empty phone, then
		// invalid phone, then empty password, then a password under 6 characters. For example, a
		// valid phone with password "abc" shows "密码错误!".
		Boolean b = true;
		if(userName.equals("")){
			UIUtil.showToast("请输入手机号!");
			b=false;
		} else if(!ValidateUtil.isPhone(userName)){
			UIUtil.showToast("请输入正确的手机号!");
			b=false;
		} else if(password.equals("")){
			UIUtil.showToast("请输入密码!");
			b=false;
		} else if (password.length()<6) {
			UIUtil.showToast("密码错误!");
			b=false;
		}
		return b;
	}
	
	private void login(){
		if(checkForm()){
			DialogUtil.show(getContext());
			RequestParams params = new RequestParams("http://api.lessons.example/api/2.0/app?url=account&apiKey=YOUR_API_KEY&action=login");
			// Credentials are sent as query-string parameters.
			params.addQueryStringParameter("userName", userName);
			params.addQueryStringParameter("password", password);
			x.http().post(params, new Callback.CommonCallback<String>() {
				
				@Override
				public void onCancelled(Callback.CancelledException cex) {
					DialogUtil.hide();
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					DialogUtil.hide();
					UIUtil.showConnectTimeout();
				}
				
				@Override
				public void onFinished() {
					DialogUtil.hide();
				}
				
				@Override
				public void onSuccess(String result) {
					DialogUtil.hide();
					AccountBean accountBean = ParseData.parseData(result, AccountBean.class);
					if(accountBean.code==200){
						// The first element of data is taken as the signed-in account.
						AccountBean.Account account = accountBean.data.get(0);
						// 缓存账号数据
						aCache.put("token", account.token);
						aCache.put("accountId", String.valueOf(account.id));
						aCache.put("userName", userName);
						aCache.put("realName", account.real_name);
						aCache.put("netease_token", account.netease_token);
						aCache.put("nickName", account.nick_name);
						setGeTuiTag();
						UIUtil.showToast("登录成功");
						// Inside LoginActivity, a successful login closes that activity. When
						// embedded, change() now finds a non-empty token and swaps in the course
						// list.
						if (getActivity() instanceof LoginActivity) {
							getActivity().finish();
						} else {
							LiveLoginFragment.change();
						}
					} else {
						UIUtil.showToast(accountBean.msg);
					}
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both screens use request code 1. Only result code 2 fills the form, and it reads
		// LoginActivity's statics rather than the returned intent.
		if(requestCode==1&&resultCode==2){
			etUserName.setText(LoginActivity.userName);
			etPassword.setText(LoginActivity.password);
		}
	}
	
	/**
	 * 设置个推标签
	 */
	private void setGeTuiTag() {
		String[] tags = new String[] { "注册会员" };
		// Builds one Tag per name, so the array always matches tags in length; the current time in
		// milliseconds, as a string, goes with the call.
		Tag[] tagParam = new Tag[tags.length];
		for (int i = 0; i < tags.length; i++) {
			Tag t = new Tag();
			t.setName(tags[i]);
			tagParam[i] = t;
		}
		PushManager.getInstance().setTag(getContext(), tagParam, System.currentTimeMillis() + "");
	}
}
