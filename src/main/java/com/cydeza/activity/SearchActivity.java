/*
 * Searches for a keyword the user types and lists the results. A search starts from the search
 * icon, the relabeled `tv_cancel` text or the Enter key, and all three go through `Url`. `Url`
 * shows a loading dialog, posts the keyword, and copies any returned items into the shared
 * `searchList`. It then sends a message to `handler`, which rebuilds the list's adapter over that
 * same list.
 */
package com.cydeza.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.adapter.SearchAdapter;
import com.cydeza.bean.SearchBean;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchActivity extends Activity implements View.OnClickListener{

	private RelativeLayout rl_get_back;
	private TextView tv_cancel;
	private EditText et_search_keywords;
	private ImageView iv_search;
	private ListView lv_search;
	private View view;
	private Dialog dialog;
	/**
	 * One list instance, created in `onCreate`, is cleared and refilled by every search. Each new
	 * adapter wraps this same object.
	 */
	private List<SearchBean.Search> searchList;
    private SearchAdapter seacAdapter;
    /**
     * Message codes for `handler`: SUCCESS shows the results, and ERROR shows a "no results" toast
     * plus an emptied list.
     */
    private final int SUCCESS = 1;
    private final int ERROR = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_search);
		// One loading dialog is created here and reused; `Url` sets its content and shows it again
		// for each search.
		dialog = new Dialog(SearchActivity.this,R.style.dialog_loading);
		searchList = new ArrayList<SearchBean.Search>();
		inView();
		setEvent();
	}
	
    private void setEvent() {
    	et_search_keywords.setOnKeyListener(klSend);
	}
    
    /**
     * A new adapter is built each time over the shared `searchList`, so the list view shows
     * whatever that list holds when the message is handled.
     */
    private void adapterList(){
    	seacAdapter = new SearchAdapter(SearchActivity.this, searchList);
    	lv_search.setAdapter(seacAdapter);
    }

    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case SUCCESS:
				adapterList();
				break;
			case ERROR:
        		UIUtil.showToast("没有搜索内容");
				adapterList();
				break;
			}
		};
    };
    
	private void inView() {
		rl_get_back = (RelativeLayout) findViewById(R.id.rl_get_back);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		// Although its id says cancel, this text is labeled as search and starts a search in
		// `onClick`.
		tv_cancel.setText("搜索");
		et_search_keywords = (EditText) findViewById(R.id.et_search_keywords);
		et_search_keywords.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		lv_search = (ListView) findViewById(R.id.lv_search);
		rl_get_back.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		iv_search.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_get_back:
			finish();
			break;

		case R.id.tv_cancel:
			Url();
			break;
			
		case R.id.iv_search:
			Url();
			break;
		}
	}
	
	/**
	 * 搜索
	 */
    public void Url(){
    	String name = et_search_keywords.getText().toString().trim();
    	// Empty or all-space input shows a toast and sends no request.
    	if(name != null && !"".equals(name)){
    		dialog.setContentView(R.layout.loading_circle_orange);
    		// A cancelable dialog can be closed with the back key while the request is still
    		// running.
    		dialog.setCancelable(true);
    		dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
    		dialog.show();
    		RequestParams params = new RequestParams("http://api.legalapp.example/api/2.0/app?url=search");
        	params.addQueryStringParameter("search", name);        
        	x.http().post(params, new CommonCallback<String>() {

    			@Override
    			public void onCancelled(CancelledException cex) {
    				
    			}

    			@Override
    			public void onError(Throwable ex, boolean isOnCallback) {
    				dialog.dismiss();
    				UIUtil.showToast("网络错误，请稍后重试");
    			}

    			@Override
    			public void onFinished() {
    				
    			}

    			@Override
    			public void onSuccess(String result) {
    				SearchBean bean = ParseData.parseData(result, SearchBean.class);
    				
    				// An unparseable reply shows a toast and leaves the previous results in place.
    				if(bean == null){
    					Toast.makeText(SearchActivity.this, "没有数据", Toast.LENGTH_LONG).show();
    				}else {
    					
    					if(bean.data != null && bean.data.size() > 0){
    						// Old results are dropped and replaced by the new items, in the order
    						// the server returned them.
    						if(searchList != null && searchList.size() > 0){
    							searchList.clear();
    						}
    						for (int i = 0; i < bean.data.size(); i++) {
								searchList.add(bean.data.get(i));
							}
    						// The adapter rebuild is sent through `handler` rather than done here.
    						Message msg = Message.obtain();
    						msg.what = SUCCESS;
    						handler.sendMessage(msg);
    						dialog.dismiss();
    					}else{
    						Message msg = Message.obtain();
    						msg.what = ERROR;
    						handler.sendMessage(msg);
    						// The list is cleared after the ERROR message is queued. The handler
    						// later builds the adapter from this same, by then empty, list.
    						searchList.clear();
    					}
    				}
    				// The dialog is dismissed on every success path, including the null-bean path,
    				// which has no dismiss of its own.
    				dialog.dismiss();
    			}
        	});
    	} else {
    		UIUtil.showToast("请输入搜索内容");
    	}
    }
    
    View.OnKeyListener klSend = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			// Only the key release triggers a search, so one Enter press sends one request instead
			// of two. Returning false leaves the event to other handlers.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& keyEvent.getAction() == KeyEvent.ACTION_UP) {
				Url();
			}
			return false;
		}
	};
}
