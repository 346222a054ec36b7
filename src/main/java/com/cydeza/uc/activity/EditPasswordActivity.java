/*
 * Changes the login password: the user types the current and the new password, and Submit checks
 * both and posts them with the cached token. Each field has a clear button that is visible only
 * while the field holds text, kept in step by a text watcher and a focus listener. Each eye button
 * switches its field between masked and plain display and keeps that state in its tag. On a 200
 * code the screen shows a success toast and closes; otherwise it shows the server's message.
 */
package com.cydeza.uc.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.AccountBean;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改密码
 */
public class EditPasswordActivity extends BaseBlueActivity implements View.OnClickListener{
	private LinearLayout llBack;									//返回按钮
	private TextView tvTitle;										//标题
	private TextView tvRight;										//右边文字
	private TextView tvUserName;									//用户名
	private EditText etPassword1;									//当前登录密码
	private EditText etPassword2;									//新登录密码
	private ImageButton ibtnClear1;									//一键清空按钮1
	private ImageButton ibtnClear2;									//一键清空按钮2
	private ImageButton ibtnEye1;									//密码眼睛1
	private ImageButton ibtnEye2;									//密码眼睛2
	private Button btnSubmit;										//提交按钮
	/**
	 * Trimmed values written by checkForm and read by submit; they hold the current input only
	 * after checkForm has run.
	 */
	private String password1;										//当前登录密码
	private String password2;										//新登录密码
	private ACache aCache;
	private LinearLayout llMain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_password);
		initView();
		setEvent();
	}
	
	private void initView() {
		aCache = ACache.get();
		llMain=(LinearLayout) findViewById(R.id.llMain);
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		etPassword1 = (EditText) findViewById(R.id.etPassword1);
		etPassword2 = (EditText) findViewById(R.id.etPassword2);
		ibtnClear1 = (ImageButton) findViewById(R.id.ibtnClear1);
		ibtnClear2 = (ImageButton) findViewById(R.id.ibtnClear2);
		// Clear buttons start hidden; the listeners show them once the fields contain text.
		ibtnClear1.setVisibility(View.GONE);
		ibtnClear2.setVisibility(View.GONE);
		ibtnEye1 = (ImageButton) findViewById(R.id.ibtnEye1);
		ibtnEye2 = (ImageButton) findViewById(R.id.ibtnEye2);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
		tvUserName.setText(aCache.getAsString("userName"));
		// Tag "0" means the field is masked and "1" that it shows plain text; the change methods
		// test and flip it.
		ibtnEye1.setTag("0");
		ibtnEye2.setTag("0");
		tvTitle.setText("修改密码");
		tvRight.setVisibility(View.INVISIBLE);
	}
	
	private void setEvent() {
		llMain.setOnClickListener(this); 
		llBack.setOnClickListener(this);
		etPassword1.addTextChangedListener(watcherPassword1);
		etPassword2.addTextChangedListener(watcherPassword2);
		etPassword1.setOnFocusChangeListener(fclPassword1);
		etPassword2.setOnFocusChangeListener(fclPassword2);
		ibtnClear1.setOnClickListener(this);
		ibtnClear2.setOnClickListener(this);
		ibtnEye1.setOnClickListener(this);
		ibtnEye2.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.llMain:
				UIUtil.hideKeyboard(this);
				break;
			case R.id.ibtnClear1:
				// Emptying the field fires the text watcher, which hides this clear button again.
				etPassword1.setText("");
				break;
			case R.id.ibtnClear2:
				etPassword2.setText("");
				break;
			case R.id.ibtnEye1:
				changeETPassword1();
				break;
			case R.id.ibtnEye2:
				changeETPassword2();
				break;
			case R.id.btnSubmit:
				UIUtil.hideKeyboard(this);
				submit();
				break;
		}
	}
	
	private void changeETPassword1(){
		// Masked becomes plain: HideReturnsTransformationMethod shows the characters,
		// PasswordTransformationMethod masks them again, and the icon and tag change with it.
		if (ibtnEye1.getTag() == "0") {
			ibtnEye1.setImageResource(R.drawable.btn_eye_open);
			etPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			ibtnEye1.setTag("1");
		}else {
			ibtnEye1.setImageResource(R.drawable.btn_eye_close);
			etPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
			ibtnEye1.setTag("0");
		}
		etPassword1.postInvalidate();
		// Puts the cursor after the last character, e.g. at index 8 for eight characters, so
		// typing continues at the end after the display switch.
		CharSequence text = etPassword1.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
	
	/**
	 * Same toggle as changeETPassword1, for the new-password field and its eye button.
	 */
	private void changeETPassword2(){
		if (ibtnEye2.getTag() == "0") {
			ibtnEye2.setImageResource(R.drawable.btn_eye_open);
			etPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			ibtnEye2.setTag("1");
		}else {
			ibtnEye2.setImageResource(R.drawable.btn_eye_close);
			etPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
			ibtnEye2.setTag("0");
		}
		etPassword2.postInvalidate();
		CharSequence text = etPassword2.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
	
	/**
	 * 输入框焦点事件监听器
	 */
	private View.OnFocusChangeListener fclPassword1 = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean b) {
			// Runs both on gaining and on losing focus without telling them apart; it only matches
			// the clear button to whether the field has text.
			if (etPassword1.getText().length() > 0) {
				ibtnClear1.setVisibility(View.VISIBLE);
			}else {
				ibtnClear1.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * 输入框焦点事件监听器
	 */
	private View.OnFocusChangeListener fclPassword2 = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean b) {
			if (etPassword2.getText().length() > 0) {
				ibtnClear2.setVisibility(View.VISIBLE);
			}else {
				ibtnClear2.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * 输入框内容监听
	 */
	private TextWatcher watcherPassword1 = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Checks the length after every change, so typing the first character shows the clear
			// button and deleting the last one hides it.
			if (s.length() > 0) {
				ibtnClear1.setVisibility(View.VISIBLE);
			}else {
				ibtnClear1.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) { }
	};
	
	/**
	 * 输入框内容监听
	 */
	private TextWatcher watcherPassword2 = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				ibtnClear2.setVisibility(View.VISIBLE);
			}else {
				ibtnClear2.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) { }
	};
	
	/**
	 * 检查表单
	 */
	private Boolean checkForm(){
		// Both fields are trimmed before checking, so outer spaces don't count toward the
		// six-character minimum; " abc12 " trims to five characters and fails.
		password1 = etPassword1.getText().toString().trim();
		password2 = etPassword2.getText().toString().trim();
		// Checks run in order and stop at the first failure, so only one toast appears: empty
		// current, short current, empty new, then short new.
		if (password1.equals("")) {
			UIUtil.showToast("请输入当前登录密码");
			return false;
		}else if (password1.length() < 6) {
			UIUtil.showToast("当前登录密码错误");
			return false;
		}else if (password2.equals("")){
			UIUtil.showToast("请输入新的登录密码");
			return false;
		}else if (password2.length() < 6) {
			UIUtil.showToast("请输入6位以上新密码");
			return false;
		}
		return true;
	}
	
	/**
	 * 提交表单
	 */
	private void submit(){
		// Validation runs before the dialog is shown, so nothing needs hiding when it fails.
		if (!checkForm()) { return; }
		String token = aCache.getAsString("token");
		String oldPassword = password1;
		String newPassword = password2;
		
		DialogUtil.show(this);
		// Old and new password go as query parameters along with the cached token.
		String url = "https://api.edu-portal.example/api/3.8/portal?url=account&apiKey=YOUR_API_KEY&action=editPassword";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("oldPassword", oldPassword);
		params.addQueryStringParameter("newPassword", newPassword);

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException e) {
				//隐藏提交框
				DialogUtil.hide();
			}
			@Override
			public void onError(Throwable e, boolean isOnCallback) {
				DialogUtil.hide();
				UIUtil.showConnectTimeout();
			}
			@Override
			public void onFinished() {
				//隐藏提交框
				DialogUtil.hide();
			}
			@Override
			public void onSuccess(String result) {
				//隐藏提交框
				DialogUtil.hide();
				// The dialog is hidden before the code is checked, so it closes on every success.
				AccountBean bean = ParseData.parseData(result, AccountBean.class);
				if(bean.code == 200) {
					UIUtil.showToast("密码修改成功");
					// Closes only on a 200 code; otherwise the typed passwords stay so the user
					// can correct them.
					finish();
				}else {
					UIUtil.showToast(bean.msg);
				}
			}
		});
	}
}
