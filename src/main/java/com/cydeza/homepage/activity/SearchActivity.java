/*
 * Keyword search screen made of a back area, a cancel label and an input box. onCreate reports the
 * network state, inflates the layout, and binds the views with their click listeners. The back
 * area closes the screen; cancel only empties the input.
 */
package com.cydeza.homepage.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.util.NetWorkUtil;
import com.subzero.huajudicial.R;

/*****
 * @Explain : 搜索关键字
 *
 */
public class SearchActivity extends BaseBlueActivity implements OnClickListener{

	private RelativeLayout rl_get_back;
	private TextView tv_cancel;
	private EditText et_search_keywords;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The network state is reported before the layout is set, so it happens even before
			// any views exist.
			NetWorkUtil.showNetworkState(this);
			setContentView(R.layout.fragment_search);
			inView();
	}
	
	/*****
	 *@Explain : 绑定控件
	 */
	private void inView(){
		rl_get_back=(RelativeLayout) findViewById(R.id.rl_get_back);
		tv_cancel=(TextView) findViewById(R.id.tv_cancel);
		et_search_keywords=(EditText) findViewById(R.id.et_search_keywords);
		
		
		rl_get_back.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onClick(View v) {
				switch (v.getId()) {
                  case R.id.rl_get_back: // 返回
                	  finish();
				break;
				case  R.id.tv_cancel:    // 清空输入框内容
					// The screen stays open; only the typed keywords are removed.
					et_search_keywords.setText("");
				break;
				
				}
	}
}
