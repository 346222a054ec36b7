/*
 * Single-field input page: shows the title and hint from the caller, and on submit returns the
 * typed text, or a fallback from the hint, with the same requestCodeName.
 */
package com.cydeza.activity.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.activity.BaseActivity;
import com.cydeza.util.NetWorkUtil;
import com.subzero.huajudicial.R;

/**
 * 专升本在线报名报名基本信息输入
 * 
 */
public class TableActivity extends BaseActivity implements View.OnClickListener {

	// ------专升本在线报名基本信息输入-----
	private LinearLayout ll_return_apply_online;
	private TextView tv_title, tv_sub;
	private TextView  et_table;
	//获取上一个界面传递的数据
	private String title,input;
	//定义requestCode类型
	private int  requestCodeName=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetWorkUtil.showNetworkState(this);
		setContentView(R.layout.activity_apply_online_table);
		
		Intent intent =  getIntent();		
		title = intent.getStringExtra("title");
		input = intent.getStringExtra("input");
		// Defaults to 0 when absent; it is returned unchanged so the caller can match the result.
		requestCodeName = intent.getIntExtra("requestCodeName", 0);
		
		inView();
	}

	private void inView() {
		ll_return_apply_online = (LinearLayout) findViewById(R.id.ll_return_apply_online);
		tv_sub = (TextView) findViewById(R.id.tv_sub);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_table = (TextView) findViewById(R.id.et_table);
		
		tv_title.setText(title);
		// The hint doubles as the value to return when the user types nothing.
		et_table.setHint(input);

		ll_return_apply_online.setOnClickListener(this);
		tv_sub.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_return_apply_online:
			finish();
			break;
		case R.id.tv_sub:
			//获取Intent
			Intent intent = new Intent();
			//获取填写的数据
			String content= et_table.getText().toString().trim();
			//获取提示信息
			String tableinput = et_table.getHint().toString().trim();
			//判断如果获取的内容为空，就把提示信息提交到后面。
			if ("".equals(content)||content==null) {
				// With empty input the hint becomes the answer: a hint of 张三 returns 张三.
				content= tableinput;
				//如果包含提示信息就赋值为空
				if ( content.indexOf("请输入") !=-1) {
					// A hint containing 请输入 is only a prompt, so an empty string is returned
					// instead of the prompt text.
					content = "";
				}				
			}
			System.out.println("提交的数据；"+content);
			intent.putExtra("content", content);
			intent.putExtra("requestCodeName", requestCodeName);
			// The result is set before finish so the caller receives it.
			setResult(RESULT_OK, intent);
			finish();
			break;

		}
	}

}
