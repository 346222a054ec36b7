/*
 * Lists guide articles. onCreate binds the views, attaches the back and item listeners, then POSTs
 * a request for page 1 with pageSize 100. On success the JSON is parsed into an ArticleBean kept
 * in a field, and a non-empty list becomes an ArticleAdapter on the ListView. Tapping a row opens
 * ArticleDetailActivity with that row's article_id. The loading dialog is shown before the request
 * and hidden on finish or cancel. A request error passes the root layout to the network-error
 * helper, with this activity as the INetError callback.
 */
package com.cydeza.article.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.article.adapter.ArticleAdapter;
import com.cydeza.bean.ArticleBean;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文章列表
 */
public class ArticleListActivity extends BaseBlueActivity implements View.OnClickListener, INetError {
    private LinearLayout llBack;// 返回
    private TextView tvTitle;
    private TextView tvRight;
    private ListView lvArticle;

    /**
     * Written only by onSuccess. The item listener reads data from it by row position, and
     * positions match because the adapter is given this same list.
     */
    private ArticleBean articleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);

        initView();
        setEvent();
        initData();
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("法考指南");
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setVisibility(View.INVISIBLE);
        lvArticle = (ListView) findViewById(R.id.lvArticle);
    }

    private void setEvent() {
        llBack.setOnClickListener(this);
        lvArticle.setOnItemClickListener(iclArticle);
    }

    private AdapterView.OnItemClickListener iclArticle = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(ArticleListActivity.this,
                    ArticleDetailActivity.class);
            // Rows exist only after onSuccess has set articleBean with a non-empty list and
            // attached the adapter, so articleBean is non-null whenever a row can be tapped.
            intent.putExtra("articleId", articleBean.data.get(position).article_id);
            startActivity(intent);
        }
    };

    @Override
    public void initData() {
        DialogUtil.show(this);
        RequestParams entity = new RequestParams("http://api.lawguide.example/api/3.8/lawguide?url=article&apiKey=YOUR_API_KEY&action=getAll");
        entity.addQueryStringParameter("currentPage", "1");
        // Only page 1 with pageSize 100 is requested; no later pages are ever fetched.
        entity.addQueryStringParameter("pageSize", "100");
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                DialogUtil.hide();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                RelativeLayout rlCon = (RelativeLayout) findViewById(R.id.rlCon);
                HttpUtil.showNetError(ArticleListActivity.this, ArticleListActivity.this, rlCon);
            }

            @Override
            public void onFinished() {
                // The loading dialog is closed here for success and error alike, and onCancelled
                // closes it as well.
                DialogUtil.hide();
            }

            @Override
            public void onSuccess(String arg0) {
                articleBean = ParseData.parseData(arg0, ArticleBean.class);
                // A parse that yields null shows a "no data" toast. A parsed bean with null or
                // empty data leaves the list as it was and shows no toast.
                if (articleBean == null) {
                    UIUtil.showToast("暂无数据");
                } else if (articleBean.data != null && articleBean.data.size() > 0) {
                    ArticleAdapter articleAdapter = new ArticleAdapter(ArticleListActivity.this, articleBean.data);
                    lvArticle.setAdapter(articleAdapter);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:// 返回
                finish();
                break;
        }
    }
}
