/*
 * Collects one free-text value for a form field and returns it as an activity result. The title
 * and placeholder come from the launching intent. Submit reads the text, falls back on the
 * placeholder when the field is empty, and returns the value with the caller's requestCodeName.
 */
package com.cydeza.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.util.NetWorkUtil;
import com.subzero.huajudicial.R;

/**
 * 表单
 */
public class TableBlueActivity extends BaseBlueActivity implements View.OnClickListener {

	private LinearLayout ll_return_apply_online;
	private TextView tv_sub;
	private TextView tv_title;
	private TextView et_table;

	private String title;
	private String input;
	
	/** 获取的是那一次选中的参数 **/
	private int requestCodeName = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetWorkUtil.showNetworkState(this);
		setContentView(R.layout.activity_apply_online_table);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		input = intent.getStringExtra("input");
		requestCodeName = intent.getIntExtra("requestCodeName", 0);
		
		inView();

	}

	private void inView() {

		ll_return_apply_online = (LinearLayout) findViewById(R.id.ll_return_apply_online);
		tv_sub = (TextView) findViewById(R.id.tv_sub);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_table = (TextView) findViewById(R.id.et_table);
		tv_title.setText(title);
		// The input extra is shown as a hint and also serves as the default value on submit.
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
			String content  = et_table.getText().toString().trim();
			String hint = et_table.getHint().toString().trim();
			// 未输入时：提示语为"请输入"类则提交空值，否则提交提示内容
			if ("".equals(content) || content == null) {
				if (hint.indexOf("请输入") != -1) {
					content = "";
				} else {
					content = hint;
				}
				
			}
			System.out.println("提交的数据；" + content);
			Intent intent = new Intent();
			intent.putExtra("content",content);
			// Sent back unchanged so the caller knows which field this value fills.
			intent.putExtra("requestCodeName", requestCodeName);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}

	}

}
