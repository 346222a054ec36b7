/*
 * Shows an image for an area entry and lets the user go on to online registration. onCreate reads
 * the "sids" and "imgs" extras, initView wires the back and submit controls, and initData loads
 * the image address into the image view through the xUtils image loader. The id is not used here;
 * it is handed on unchanged when submit is tapped.
 */
package com.cydeza.activity.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydeza.activity.BaseActivity;
import com.cydeza.util.NetWorkUtil;
import com.subzero.huajudicial.R;

import org.xutils.ImageManager;
import org.xutils.x;

public class ApplyAreaActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_sid;
	private LinearLayout ll_return;
	private Button but_submit;
	private String sid;
	private String img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetWorkUtil.showNetworkState(this);
		setContentView(R.layout.activity_apply_area);
		Bundle bundle = this.getIntent().getExtras();
		sid = bundle.getString("sids");
		img = bundle.getString("imgs");	
		initView();
		initData();
	}
	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		but_submit = (Button) findViewById(R.id.but_submit);
		iv_sid = (ImageView) findViewById(R.id.iv_sid);
		ll_return.setOnClickListener(this);
		but_submit.setOnClickListener(this);
	}
	private void initData() {
		ImageManager image = x.image();
		image.bind(iv_sid, img);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return://返回
			finish();
			break;
		case R.id.but_submit://提交
			// The key changes from "sids" on the way in to "sid" on the way out, which is the key
			// ApplyOnlineActivity reads.
			Intent but = new Intent(this,ApplyOnlineActivity.class);		
			but.putExtra("sid",sid);
			startActivity(but);
			break;	
		}
	}
}
