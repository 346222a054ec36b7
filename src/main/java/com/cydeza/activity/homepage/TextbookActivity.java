/*
 * Fetches textbook records from a web endpoint and shows them in a ListView through
 * TextBookAdapter. onCreate creates the loading dialog and the lists, binds the views, and then
 * sends the request. The success callback replaces textList with the parsed data and calls inData,
 * which builds and attaches the adapter. Each callback dismisses the dialog; an error shows no
 * message.
 */
package com.cydeza.activity.homepage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cydeza.activity.BaseActivity;
import com.cydeza.adapter.TextBookAdapter;
import com.cydeza.bean.TextBooksBean;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述:教材界面
 */
public class TextbookActivity extends BaseActivity implements View.OnClickListener {
    private  LinearLayout ll_return_textbook;//教材返回按钮
    private ListView lv_textbook;

    private List<Integer> list;
    private TextBookAdapter tbAdapter;
    /**
     * Starts empty and is swapped for the parsed list on success; the adapter is built over
     * whichever list this holds at that time.
     */
    private ArrayList<TextBooksBean.TextBooks> textList;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.activity_homepage_textbook);
        // The dialog and both lists are created before initUrl, which uses the dialog at once, and
        // before the callback that writes textList.
        dialog = new Dialog(this, R.style.dialog_loading);
        list = new ArrayList<>();
        textList = new ArrayList<>();
        inView();
        initUrl();
    }

    //找id
    private void inView() {
        ll_return_textbook = (LinearLayout) findViewById(R.id.ll_return_textbook);
        lv_textbook = (ListView) findViewById(R.id.lv_textbook);

        ll_return_textbook.setOnClickListener(this);
    }
    //请求
    private void initUrl() {
        dialog.setContentView(R.layout.loading_circle_orange);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // The request carries no parameters beyond the textbook query in the URL.
        RequestParams params = new RequestParams("http://api.lawcourse.example/api/2.0/app?url=textbook");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // A null result gives the no-data toast; null or empty data leaves the ListView
                // with no adapter.
                TextBooksBean textbook= ParseData.parseData(result,TextBooksBean.class);
                if(textbook==null){
                    Toast.makeText(TextbookActivity.this,"没有数据",Toast.LENGTH_LONG).show();
                }else{
                    if(textbook.data!=null&&textbook.data.size()>0){
                        // Takes the parsed list itself as textList rather than copying its items.
                        textList=textbook.data;
                        inData();
                    }
                }
                dialog.dismiss();
            }

            // A failed request only closes the dialog, so the list stays empty with no message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dialog.dismiss();
            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });
    }
    //适配器
    private void inData() {
        list.add(R.drawable.book_1);
        list.add(R.drawable.book_2);
        list.add(R.drawable.book_3);
        list.add(R.drawable.book_4);
        list.add(R.drawable.book_5);
        list.add(R.drawable.book_6);
        list.add(R.drawable.book_1);
        list.add(R.drawable.book_2);
        list.add(R.drawable.book_3);
        list.add(R.drawable.book_4);
        // The adapter is built from textList, which now holds the parsed textbook records.
        tbAdapter = new TextBookAdapter(this,textList);
        lv_textbook.setAdapter(tbAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_return_textbook://返回
                finish();
                break;
        }
    }
}
