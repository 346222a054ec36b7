/*
 * Shows a list of employees fetched from the server for one fixed group id and hands the chosen
 * one back to the calling screen as an activity result. onCreate binds the views, wires the
 * listeners, then starts the employee request. The parsed response is kept in employeeBean, which
 * both the list adapter and the item click handler read, so a tapped row position maps straight
 * back into that same data list. Every resume also checks the stored token and closes the screen
 * when the server reports it invalid.
 */
package com.cydeza.livecourse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeza.bean.CommonBean;
import com.cydeza.bean.EmployeeBean;
import com.cydeza.livecourse.adapter.SalesmanAdapter;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SalesmanActivity extends Activity implements View.OnClickListener {

    private LinearLayout llMain, llBack;
    private TextView tvTitle, tvRight;
    private ListView lvSalesman;
    private SalesmanAdapter salesmanAdapter;
    private EmployeeBean employeeBean;

    /**
     * Sent with the picked employee through setResult; it is public and static, so the calling
     * screen can read it to match this result.
     */
    public static int RESULT_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesman);
        initView();
        setEvent();
        initData();
    }

    private void initView() {
        llMain = (LinearLayout) findViewById(R.id.llMain);
        // The main layout stays hidden until the request returns at least one employee, so an
        // empty or failed load leaves a blank screen behind the toast.
        llMain.setVisibility(View.INVISIBLE);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        // The back area is hidden; the title bar's right label is the way out of this screen.
        llBack.setVisibility(View.INVISIBLE);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setText("关闭");
        lvSalesman = (ListView) findViewById(R.id.lvSalesman);
        tvTitle.setText("选择招生老师");
    }

    private void setEvent() {
        llMain.setOnClickListener(this);
        llBack.setOnClickListener(this);
        lvSalesman.setOnItemClickListener(iclSalesman);
        tvRight.setOnClickListener(this);
    }

    /**
     * Shows a progress dialog, then posts the group id and the cached token; the dialog is hidden
     * again in every callback.
     */
    private void initData() {
        DialogUtil.show(this);
        RequestParams params = new RequestParams("http://api.course.example/api/3.8/service?url=employee&apiKey=YOUR_API_KEY&action=getByGroupId");
        params.addQueryStringParameter("groupId", "34");
        params.addQueryStringParameter("token", ACache.get().getAsString("token"));
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DialogUtil.hide();
                // Kept in a field rather than a local because the item click handler later indexes
                // into the same data list the adapter shows.
                employeeBean = ParseData.parseData(result, EmployeeBean.class);
                if (employeeBean.code == 200) {
                    // A code of 200 with an empty list is treated as no data, and any other code
                    // shows the server's msg instead.
                    if (employeeBean.data.size() > 0) {
                        salesmanAdapter = new SalesmanAdapter(SalesmanActivity.this, employeeBean.data);
                        lvSalesman.setAdapter(salesmanAdapter);
                        llMain.setVisibility(View.VISIBLE);
                        lvSalesman.setVisibility(View.VISIBLE);
                    } else {
                        UIUtil.showToast("暂无数据");
                    }
                } else {
                    UIUtil.showToast(employeeBean.msg);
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

    /**
     * Runs on every resume, including the first one right after onCreate, so token expiry is
     * caught whenever the user returns to this screen.
     */
    @Override
    public void onResume() {
        // 检查登录是否失效
        RequestParams params = new RequestParams("http://api.course.example/api/3.8/service?url=account&apiKey=YOUR_API_KEY&action=checkTokenIsExist");
        final ACache aCache = ACache.get();
        params.addQueryStringParameter("token", aCache.getAsString("token"));
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean checkTokenStatusBean = ParseData.parseData(result, (CommonBean.class));
                // Codes 307 or 202 mean the login has lapsed: the token is cached as empty and the
                // screen closes. Any other code and any network failure are ignored.
                if (checkTokenStatusBean.code == 307 || checkTokenStatusBean.code == 202) {
                    UIUtil.showToast("登录失效，请重新登录");
                    aCache.put("token", "");
                    SalesmanActivity.this.finish();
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
        // The token request is asynchronous, so calling super after posting it does not wait for
        // the answer.
        super.onResume();
    }

    private AdapterView.OnItemClickListener iclSalesman = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // The position indexes employeeBean.data directly, matching the list the adapter was
            // built from; for example, tapping the third row returns data.get(2)'s id and
            // real_name with result code 2.
            intent.putExtra("employeeId", employeeBean.data.get(position).id);
            intent.putExtra("employeeRealName", employeeBean.data.get(position).real_name);
            setResult(RESULT_CODE, intent);
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        // Only the right label is handled, so clicks on llMain and llBack, although registered, do
        // nothing.
        switch (v.getId()) {
            case R.id.tvRight:
                finish();
                break;
        }
    }
}
