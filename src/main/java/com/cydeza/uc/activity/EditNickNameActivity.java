/*
 * Lets the user change the nickname: the field is pre-filled from the cache, and Save checks the
 * trimmed text, posts it with the cached token, and on a 200 code writes the new name back into
 * the cache and closes. The progress dialog appears before validation and is hidden again when
 * validation fails and in the request callbacks.
 */
package com.cydeza.uc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 编辑昵称界面
 */
public class EditNickNameActivity extends BaseBlueActivity implements View.OnClickListener {
	private LinearLayout llBack;            // 返回按钮
	private TextView tvTitle;            	// 标题文字
	private TextView tvRight;            	// 右方文字
	private LinearLayout llMain;            // 主布局
	private EditText etNickName;        	// 输入框-昵称
	private ACache aCache;            		// 缓存工具类
	/**
	 * Trimmed text set by checkForm and read by save and its success callback, so checkForm must
	 * run before the request is built.
	 */
	private String nickName;            	// 昵称
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_nick_name);
		
		initView();
		setEvent();
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvRight = (TextView) findViewById(R.id.tvRight);
		llMain = (LinearLayout) findViewById(R.id.llMain);
		etNickName= (EditText) findViewById(R.id.etNickName);
		
		tvTitle.setText("修改昵称");
		tvRight.setText("保存");
		
		aCache = ACache.get();
		// Pre-fills the field with the cached nickname so the user edits the current value.
		etNickName.setText(aCache.getAsString("nickName"));
	}
	
	/**
	 * 绑定点击事件
	 */
	private void setEvent() {
		llBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		// Tapping the main layout only hides the keyboard.
		llMain.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.llMain:
				// 点击主界面，隐藏软件盘
				UIUtil.hideKeyboard(this);
				break;
			case R.id.tvRight:
				// 点击保存，隐藏软件盘
				UIUtil.hideKeyboard(this);
				save();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 验证 昵称
	 */
	private Boolean checkForm() {
		// Trims first, so input of only spaces counts as empty and is rejected.
		nickName = etNickName.getText().toString().trim();
		
		if (nickName.equals("")) {
			UIUtil.showToast("请输入您的昵称");
			return false;
		}
		
		return true;
	}
	
	/**
	 * 保存按钮，提交
	 */
	private void save() {
		//显示提交框
		DialogUtil.show(this);
		
		// The dialog is already showing when validation runs, so it must be hidden before
		// returning.
		if (!checkForm()) {
			//隐藏提交框
			DialogUtil.hide();
			return;
		}
		
		String url = "http://api.edu-portal.example/api/3.8/portal?url=account&apiKey=YOUR_API_KEY&action=editNickName";
		RequestParams params = new RequestParams(url);
		// The token cached under "token" identifies the user; both values go in the query string
		// of the POST.
		params.addQueryStringParameter("token", aCache.getAsString("token"));
		params.addQueryStringParameter("nickName", nickName);

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException e) {
				//隐藏提交框
				DialogUtil.hide();
			}
			
			@Override
			public void onError(Throwable e, boolean isOnCallback) {
				//隐藏提交框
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
				AccountBean bean = ParseData.parseData(result, AccountBean.class);
				if(bean.code == 200){
					// The cache is updated only on a 200 code, so later reads of nickName see the
					// new value; on any other code the cache keeps the old name and the screen
					// stays open.
					aCache.put("nickName", nickName);
					UIUtil.showToast("昵称修改成功");
					
					//隐藏提交框
					DialogUtil.hide();
					finish();
				}else {
					UIUtil.showToast(bean.msg);
				}
			}
		});
	}
}
