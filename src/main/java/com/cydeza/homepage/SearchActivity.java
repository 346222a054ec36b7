/*
 * Shows a search screen with a keyword field. The back row finishes the activity and the cancel
 * text empties the field; there are no other click handlers.
 */
package com.cydeza.homepage;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.util.NetWorkUtil;
import com.subzero.huajudicial.R;

public class SearchActivity extends BaseBlueActivity implements OnClickListener{
	private RelativeLayout rl_get_back;
	private TextView tv_cancel;
	private EditText et_search_keywords; // 搜索内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The network state is reported before the layout is set, so it appears as the screen
		// opens.
		NetWorkUtil.showNetworkState(this);
		setContentView(R.layout.fragment_search);
		inView();
		
	}
	
	private void inView(){
		rl_get_back = (RelativeLayout) findViewById(R.id.rl_get_back);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		et_search_keywords = (EditText) findViewById(R.id.et_search_keywords);
		rl_get_back.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_get_back:
			finish();
			break;
		case R.id.tv_cancel:
			// Cancel only empties the keyword field and keeps the screen open, unlike the back
			// row.
			et_search_keywords.setText("");
			break;
		}
	}
}
