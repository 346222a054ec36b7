/*
 * School sign-up screen: the user picks a region in a two-level province/city popup, and the
 * schools for that region are listed below. initData fetches the top-level regions (parent id "1")
 * into listProvince, loads schools for the cached city id, and restores the cached city label. A
 * province tap fills listCity either with a single built-in entry or through cityUrl. Either way a
 * SUCCESS message to the Handler rebuilds the city list. A city tap caches the name and id and
 * calls schoolUrl, whose result reaches the Handler as SUCCESS_1 and rebuilds the school list.
 * proid, listCity and schlist are shared between the callbacks and the popup listeners.
 */
package com.cydeza.homepage.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.ApplyCityAdapter;
import com.cydeza.adapter.ApplyProvinceCityAdapter;
import com.cydeza.adapter.SchoolAdapter;
import com.cydeza.bean.ApplyBean;
import com.cydeza.bean.ApplyBean.City;
import com.cydeza.bean.SchoolBean;
import com.cydeza.bean.SchoolBean.School;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Explain:学校报名
 */
@SuppressLint("HandlerLeak")
public class ApplyActivity extends BaseBlueActivity implements OnClickListener,INetError {
	
	 /**
	  * Handler message codes: SUCCESS rebuilds the popup's city list from listCity, and SUCCESS_1
	  * rebuilds the school list from schlist.
	  */
	 private static final int SUCCESS = 1;
	 private static final int SUCCESS_1 = 2;
	 private TextView tv_district;  // 学校所在地区
	 private LinearLayout ll_fistrict;
	 private ListView lv_school;  // 学校信息
	 private ListView lv_popup,lv_popup2;  // 弹框listview
	 /**
	  * Holds only initData's province response; onClick checks its data before opening the popup.
	  */
	 private ApplyBean apply;  //   概述类 
	 private SchoolBean scBean; // 学校信息类  
	 /**
	  * schoolUrl's success path reassigns this to the parsed bean's list, so the object it refers
	  * to changes on every successful load.
	  */
	 private ArrayList<School> schlist;  // 遍历对象类
	 
	 private  List<City>  listProvince; // 省会，直辖市信息
	 private  List<City>  listCity; // 城市信息
	 /**
	  * Starts as the parent id for the top-level request. A province tap overwrites it, and
	  * cityUrl's callback compares against it to drop stale replies.
	  */
	 private  String proid="1";  // 省会Id
	 private PopupWindow popupWindow;  // 弹出窗体
	 private ApplyCityAdapter appCityAdapter;  // 市
	 private ApplyProvinceCityAdapter appProvinceAdapter; // 省
	private  SchoolAdapter schAdapter;  // 学校适配器
	/**
	 * Set on a city tap and also cached under "cityid", which initData reads on the next launch.
	 */
	private String cityid; // 城市id
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.fragment_apply);
	        listProvince=new ArrayList<>();
	        listCity=new ArrayList<>();
	        schlist=new ArrayList<>();
	        inView();
	        setEvent();
	        initData();
	}
	
	
	@Override
	public void initData() {        // 默认北京学校信息
		// The loading dialog is hidden in onFinished or onCancelled.
		DialogUtil.show(this);
		  //  第 1 步：创建一个 RequestParams 的实例对像
		  RequestParams params = new RequestParams("http://api.learning.example/api/3.8/app?url=city");
	      // 设置 请求参数
		  params.addQueryStringParameter("parentid",proid);
	       // 2 第二步：发送请求
		   x.http().post(params, new CommonCallback<String>(){
		       @Override
		        public void onSuccess(String result) {

		       // 请求成功时触发
		       // 返回请求结果
			      apply = ParseData.parseData(result, ApplyBean.class); 
			      if(apply==null){
			    	  Toast.makeText(ApplyActivity.this, "没有数据", Toast.LENGTH_LONG).show();
			      }else{
			    	  if (apply.data != null && apply.data.size() > 0) {
								// Entries are appended without clearing first, so listProvince
								// holds whatever every call to initData returned.
								for (int i = 0; i < apply.data.size(); i++) {
									City city = apply.data.get(i);
									listProvince.add(city); // 省会，直辖市
								}
						}
			    	  }
			      // This runs even when apply is null, so the school list loads whatever the
			      // province result was: the cached region's schools, else region "2"'s.
			      String sid = ACache.get().getAsString("cityid");
			      schoolUrl(sid != null ? sid : "2");
			      // 取缓存中的城市名
				   String  key = ACache.get().getAsString("city"); 
				   // A cached city from an earlier pick replaces the district label.
				   if(key!=null){  // 缓存中有
					   tv_district.setText(key);
				   } 
		      }

		     @Override
		     public void onError(Throwable ex, boolean isOnCallback) { // 网络异常
		    	 RelativeLayout rlCon=(RelativeLayout) findViewById(R.id.rlCon);
					// On failure, the network-error view replaces the content inside rlCon.
					HttpUtil.showNetError(ApplyActivity.this, ApplyActivity.this, rlCon);
		     }

		     @Override
		      public void onCancelled(CancelledException cex) { // 用户手动取消
		    	  DialogUtil.hide();
		      }

		     @Override
		     public void onFinished() {
		    	 // onFinished ends every request, so the dialog is hidden after success and after
		    	 // error alike.
		    	 DialogUtil.hide();
		    	 
		     }

			});
	}
	
	
	/*****
	 * @Explain: 绑定控件
	 */
	 private void inView() {
		 ll_fistrict=(LinearLayout) findViewById(R.id.ll_fistrict);
		 tv_district=(TextView) findViewById(R.id.tv_district);  //  学校所在地区
		 lv_school=(ListView) findViewById(R.id.lv_school);   //  学校信息
	 }
	 
	 /****
	  * @Explain : 设置监听
	  */
	 private void setEvent() {
	     ll_fistrict.setOnClickListener(this);
	}
	@SuppressLint("InflateParams")
	 @Override
	 public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fistrict:      // 选择地域
			// The popup opens only after a region response with at least one entry. apply keeps the
			// province response; cityUrl parses city responses into a local bean.
			if(apply!=null&&apply.data!=null&&apply.data.size()>0){
				 showPopupWindow(v);
			}
		break;
		}
	}
	 
	 private void schData(){   // 学校信息
		   // A new adapter is built rather than calling notifyDataSetChanged, because schlist now
		   // refers to the list from the latest response.
		   schAdapter=new SchoolAdapter(this,schlist);
		 	lv_school.setAdapter(schAdapter);
	 }
	 
	    
	 /*****
	  * @Explain: 学校信息
	  */
	 private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:    // 二级list
				// The adapter is rebuilt over the current listCity with row 0 highlighted. Schools
				// are not loaded until a city is actually tapped.
				appCityAdapter = new ApplyCityAdapter(ApplyActivity.this,listCity);
				appCityAdapter.setSelectedItem(0); 		  // 默认第一个选中
				lv_popup2.setAdapter(appCityAdapter);
				// 设置单选
				lv_popup2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				lv_popup2.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							appCityAdapter.setSelectedItem(position);// 点击第几个
							appCityAdapter.notifyDataSetChanged();
							// The returned string is cached as "city" and also shown in the
							// district label; initData restores that label on a later launch.
							String ss=appCityAdapter.getSelectedPosition();
							ACache.get().put("city", ss);  // 缓存选中的城市
							tv_district.setText(ss);
							// Uses the tapped row's region_id. Caching it under "cityid" lets
							// initData reload the same schools next time.
							cityid = listCity.get(position).region_id;
							ACache.get().put("cityid", cityid);
							schoolUrl(cityid);
							// The popup closes after the school request is started; the request
							// does not wait for the popup.
							popupWindow.dismiss();
						}
					});
				break;
			case SUCCESS_1:   // 学校 
				schData();
			break;
			}
		}
	 };
		 
		 
		 
	/*****
	 * @Explain : 弹出PopWindow布局 加入二级联动（省级，市/县级）
	 */
	@SuppressLint({ "InflateParams", "RtlHardcoded" })
	private void showPopupWindow(View v){
		 // The layout is inflated anew on each open, so lv_popup and lv_popup2 always refer to the
		 // lists of the popup now showing.
		 View contentView =LayoutInflater.from(this).inflate(R.layout.popupwindow_activity, null);
		 // A fresh province adapter is built over the shared listProvince, with the first row
		 // highlighted each time the popup opens.
		 appProvinceAdapter = new ApplyProvinceCityAdapter(ApplyActivity.this,listProvince);
		 lv_popup = (ListView) contentView.findViewById(R.id.lv_popup);  // 省级
		 lv_popup2 = (ListView) contentView.findViewById(R.id.lv_popup2); //区县级
			
		lv_popup.setAdapter(appProvinceAdapter);
		appProvinceAdapter.setSelectedItem(0); // 默认第一个选中
		// 设置单选
		lv_popup.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(listCity!=null&&listCity.size()>=0){
				// Old cities are removed at once, so the right column empties while a new fetch
				// runs. The adapter exists only after an earlier SUCCESS message, hence the null
				// check.
				listCity.clear();
				if(appCityAdapter!=null){
					appCityAdapter.notifyDataSetChanged();
				}
				}
				// proid is updated before any request, so an older cityUrl reply can tell it is
				// stale.
				proid=listProvince.get(position).region_id;
				System.out.println("省会id---------->"+proid);
				
           		// 直辖市直接作为唯一的城市
                 if ("2".equals(proid)) {
           			ApplyBean apply=new ApplyBean();
           			ApplyBean.City city=apply.new City();
           			city.region_name="北京";
           			city.region_id=listProvince.get(position).region_id;
           			listCity.add(city);
           			Message message=Message.obtain();
           			message.what=SUCCESS;
           			handler.sendMessage(message);
           		 }else if("3".equals(proid)) { // 天津
           			ApplyBean apply=new ApplyBean();
               		ApplyBean.City city=apply.new City();
               		city.region_name="天津";
               		city.region_id=listProvince.get(position).region_id;
               		listCity.add(city);
           			Message message=Message.obtain();
           			message.what=SUCCESS;
           			handler.sendMessage(message);
           		 }else if("10".equals(proid)) { // 上海
           			ApplyBean apply=new ApplyBean();
           			ApplyBean.City city=apply.new City();
           			city.region_name="上海";
           			city.region_id=listProvince.get(position).region_id;
           			listCity.add(city);
           			Message message=Message.obtain();
           			message.what=SUCCESS;
           			handler.sendMessage(message);	
           		 }else if("23".equals(proid)){  //重庆
           			ApplyBean apply=new ApplyBean();
        			ApplyBean.City city=apply.new City();
           			city.region_name="重庆";
           			city.region_id=listProvince.get(position).region_id;
           			listCity.add(city);
           			Message message=Message.obtain();
           			message.what=SUCCESS;
           			handler.sendMessage(message);
           		 }else{  // 二级城市
           			// Any other id fetches its child regions; the city column fills when that
           			// reply arrives.
           			cityUrl(proid);
           		 }
                 appProvinceAdapter.setSelectedItem(position);
				 appProvinceAdapter.notifyDataSetChanged();
			}
		});
			
		    popupWindow = new PopupWindow(contentView,
			 LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("dev_user", "onTouch : ");
					
					return false;
					// 这里如果返回true的话，touch事件将被拦截
					// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				}
			});
		   // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		 popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay_screen));
		 // Anchored below the district bar that was tapped.
		 popupWindow.showAsDropDown(v);
	}
	
	/****
	 * @Explain 市联动
	 */
	
	public void cityUrl(final String ss){
		 //  第 1 步：创建一个 RequestParams 的实例对像
		  RequestParams params = new RequestParams("http://api.learning.example/api/3.8/app?url=city");
	      // 设置 请求参数
		  params.addQueryStringParameter("parentid",ss);
	       // 2 第二步：发送请求
		   x.http().post(params, new CommonCallback<String>(){
		       // Cities replace listCity; a response for a province no longer picked is dropped.
		       // Failures show a toast.
		       @Override
		        public void onSuccess(String result) {
		       // 请求成功时触发
		       // 返回请求结果
			      if(!ss.equals(proid)){
			    	  // Example: the user taps province "5", then taps "7" before the reply
			    	  // arrives. The reply for "5" finds ss "5" but proid "7", and returns without
			    	  // touching listCity.
			    	  return;
			      }
			      ApplyBean apply = ParseData.parseData(result, ApplyBean.class); 
			      if(apply==null){
			    	  Toast.makeText(ApplyActivity.this, "没有数据", Toast.LENGTH_LONG).show();
			      }else{
			    	  // Cleared again here so that only this reply's cities remain, even if other
			    	  // entries were added after the tap cleared the list.
			    	  listCity.clear();
			    	  if (apply.data != null && apply.data.size() > 0) {
								for (int i = 0; i < apply.data.size(); i++) {
									City city = apply.data.get(i);
									listCity.add(city); 
								}
						}
			         // SUCCESS is sent even when data is empty, which leaves the city column
			         // empty.
			         Message message=Message.obtain();
			         message.what=SUCCESS;
			         handler.sendMessage(message);
			      }
		      }

		     @Override
		     public void onError(Throwable ex, boolean isOnCallback) {
		    	 // On error only a toast appears; listCity stays as the province tap left it,
		    	 // cleared.
		    	 Toast.makeText(ApplyActivity.this, "网络错误", Toast.LENGTH_LONG).show();
		     }

		     @Override
		      public void onCancelled(CancelledException cex) {

		      }

		     @Override
		     public void onFinished() {

		     }

			});
	}
	
	/********
	 * @Explain 区、县，学校联动
	 */
	private void schoolUrl(String id) {
		if (schlist != null) {
			// The old schools disappear as soon as a new region is requested, before the reply
			// arrives.
			schlist.clear();
			if (schAdapter != null) {
				schAdapter.notifyDataSetChanged();
			}
		}
		//  第 1 步：创建一个 RequestParams 的实例对像
		 RequestParams params = new RequestParams("http://api.learning.example/api/3.8/app?url=school");
		// 设置 请求参数
		 params.addQueryStringParameter("sid", id);
		// 2 第二步：发送请求
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// 请求成功时触发
				// 返回请求结果
				scBean = ParseData.parseData(result, SchoolBean.class);
				// An empty ArrayList prints as "[]", so this case covers a response whose school
				// list has no entries.
				if (scBean == null || scBean.data == null || scBean.data.toString().equals("[]")) {
					schlist.clear();      // 清空，重新填充
					if (schAdapter != null) {
						schAdapter.notifyDataSetChanged();
					}
					Toast.makeText(ApplyActivity.this, "没有数据",
							Toast.LENGTH_LONG).show();
				} else if (scBean.data.size() > 0 && scBean.data != null) {
					// The parsed list itself becomes schlist; schData then builds an adapter over
					// it on the Handler.
					schlist = scBean.data;
					Message message = Message.obtain();
					message.what = SUCCESS_1;
					handler.sendMessage(message);
				}
			}

			// Request errors for schools show a toast; the previous list stays cleared.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(ApplyActivity.this, "网络错误", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

		});

	}
	
	 
 }
