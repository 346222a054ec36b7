/*
 * Shows one area's image and passes its id on to the online application form. onCreate reads the
 * "sids" and "imgs" extras before building views. initView wires the back row and the submit
 * button, and initData binds the image address into the image view through xUtils. Submit opens
 * ApplyOnlineBlueActivity with the id under the singular key "sid", which is the key that screen
 * reads.
 */
package com.cydeza.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydeza.BaseBlueActivity;
import com.cydeza.util.NetWorkUtil;
import com.subzero.huajudicial.R;

import org.xutils.x;

public class ApplyAreaBlueActivity extends BaseBlueActivity implements View.OnClickListener{

    private LinearLayout ll_return;
    private Button but_submit;
    private ImageView iv_sid;

    private String sid;
    private String img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.activity_apply_area);

        // getExtras() is used without a check, so the launching intent must carry extras; a
        // missing key only leaves sid or img null.
        Bundle bundle=getIntent().getExtras();
        sid =bundle.getString("sids");
        img =bundle.getString("imgs");

        initView();
        initData();
    }

    private void initView() {

        ll_return= (LinearLayout) findViewById(R.id.ll_return);
        but_submit= (Button) findViewById(R.id.but_submit);
        iv_sid= (ImageView) findViewById(R.id.iv_sid);

        ll_return.setOnClickListener(this);
        but_submit.setOnClickListener(this);

    }

    private void initData() {

        x.image().bind(iv_sid, img);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.ll_return:
                finish();
                break;

            case R.id.but_submit:
                Intent intent=new Intent(ApplyAreaBlueActivity.this,ApplyOnlineBlueActivity.class);
                intent.putExtra("sid",sid);
                startActivity(intent);
                break;
        }

    }
}
