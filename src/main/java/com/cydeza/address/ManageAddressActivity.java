/*
 * Lists the account's saved addresses and opens the edit screen for a tapped row. Each onResume
 * starts the token check and then calls initData to reload the whole list, so changes made in
 * EditAddressBlueActivity or AddAddressBlueActivity appear on return. The loaded
 * AccountAddressBean is shared by the adapter and the item click listener. That listener passes
 * the tapped entry to the edit screen through its static accountAddress field.
 */
package com.cydeza.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.ManageAddressAdapter;
import com.cydeza.bean.AccountAddressBean;
import com.cydeza.bean.CommonBean;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ManageAddressActivity extends BaseBlueActivity implements View.OnClickListener {

    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvRight;
    private RelativeLayout rlAddAddress;
    private ListView lvAccountAddress;
    /**
     * Last loaded response. Click positions index into its data list, which is the same list the
     * adapter was built from, so rows and entries line up.
     */
    private AccountAddressBean accountAddressBean;
    private ManageAddressAdapter manageAddressAdapter;
    private AdapterView.OnItemClickListener iclAccountAddress = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ManageAddressActivity.this, EditAddressBlueActivity.class);
            // The entry has to be stored before startActivity, because the edit screen reads it in
            // onCreate and closes if it is null.
            EditAddressBlueActivity.accountAddress = accountAddressBean.data.get(position);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_address);
        initView();
        setEvent();
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("管理地址");
        tvRight = (TextView) findViewById(R.id.tvRight);
        // INVISIBLE hides the header's right-hand view but keeps its space in the layout. setEvent
        // still registers its click listener.
        tvRight.setVisibility(View.INVISIBLE);
        rlAddAddress = (RelativeLayout) findViewById(R.id.rlAddAddress);
        lvAccountAddress = (ListView) findViewById(R.id.lvAccountAddress);
    }

    private void setEvent() {
        llBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        rlAddAddress.setOnClickListener(this);
        lvAccountAddress.setOnItemClickListener(iclAccountAddress);
    }

    @Override
    public void onResume() {
        // Same token check as the other address screens. Codes 307 or 202 blank the cached token
        // and close this screen.
        RequestParams params = new RequestParams("https://api.backend.example/api/3.8/app?url=account&apiKey=YOUR_API_KEY&action=checkTokenIsExist");
        final ACache aCache = ACache.get();
        params.addQueryStringParameter("token", aCache.getAsString("token"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = ParseData.parseData(result, CommonBean.class);
                if (commonBean.code == 307 || commonBean.code == 202) {
                    UIUtil.showToast("登录失效，请重新登录");
                    aCache.put("token", "");
                    ManageAddressActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        // The list request is sent right after the token check, without waiting for its reply, so
        // both requests are in flight together.
        initData();
        super.onResume();
    }

    /**
     * Shows the progress dialog and fetches all addresses for the token. Code 200 with entries
     * builds a new adapter. Code 200 with an empty list clears the adapter and shows a "no data"
     * toast. Any other code shows the server's msg and leaves the previous rows in place.
     */
    private void initData() {
        DialogUtil.show(this);
        RequestParams params = new RequestParams("https://api.backend.example/api/3.8/app?url=accountaddress&apiKey=YOUR_API_KEY&action=getByToken");
        ACache aCache = ACache.get();
        params.addQueryStringParameter("token", aCache.getAsString("token"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DialogUtil.hide();
                accountAddressBean = ParseData.parseData(result, AccountAddressBean.class);
                if (accountAddressBean.code == 200) {
                    if (accountAddressBean.data.size() > 0) {
                        manageAddressAdapter = new ManageAddressAdapter(ManageAddressActivity.this, accountAddressBean.data);
                        lvAccountAddress.setAdapter(manageAddressAdapter);
                        lvAccountAddress.setVisibility(View.VISIBLE);
                    } else {
                        // Clearing the adapter removes rows left from an earlier load, for example
                        // after the last address was deleted on the edit screen.
                        lvAccountAddress.setAdapter(null);
                        UIUtil.showToast("暂无数据");
                    }
                } else {
                    UIUtil.showToast(accountAddressBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.hide();
                UIUtil.showConnectTimeout();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {
                DialogUtil.hide();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.tvRight:
                Intent intent = new Intent(this, ManageAddressActivity.class);
                startActivity(intent);
                break;
            // Opens the add screen. The new address appears on return, because onResume reloads
            // the list.
            case R.id.rlAddAddress:
                intent = new Intent(this, AddAddressBlueActivity.class);
                startActivity(intent);
                break;
        }
    }
}
