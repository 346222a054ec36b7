/*
 * Shows a sign-up screen where the user picks a province and then a city from a drop-down popup,
 * and the school list below updates for that city. On start it loads the top-level regions into
 * listProvince and loads schools for the cached city id. Choosing a province either builds a
 * one-entry city list locally or requests that province's cities with cityUrl. Choosing a city
 * caches its name and id in ACache and calls schoolUrl. Network callbacks do not touch list views
 * directly: they post SUCCESS or SUCCESS_1 to the handler, which builds the city adapter or the
 * school adapter.
 */
package com.cydeza.activity.homepage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.activity.BaseActivity;
import com.cydeza.adapter.ApplyCityAdapter;
import com.cydeza.adapter.ApplyProvinceCityAdapter;
import com.cydeza.adapter.SchoolAdapter;
import com.cydeza.bean.ApplyBean;
import com.cydeza.bean.SchoolBean;
import com.cydeza.util.ACache;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.Talk99Util;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 报名界面 */
public class ApplyActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_fistrict;
	private TextView tv_district;
	private ListView lv_popup;
	private ListView lv_popup2;
	private ListView lv_school;
	private PopupWindow popupWindow;
	private ApplyCityAdapter appCityAdapter;
	private ApplyProvinceCityAdapter appProvinceAdapter;
	/**
	 * Filled once by provinceUrl and shown in the popup's left list; items are only appended,
	 * never removed.
	 */
	private List<ApplyBean.City> listProvince;
	/**
	 * Cities for the selected province, shown in the popup's right list; cleared on every province
	 * click and refilled by the click handler or cityUrl.
	 */
	private List<ApplyBean.City> listCity;
	/**
	 * Replaced wholesale by the parsed response in schoolUrl, so an adapter built on the old list
	 * no longer sees the new data.
	 */
	private ArrayList<SchoolBean.School> schlist;
	/**
	 * Parent id sent with the region query; "1" fetches the top-level list in provinceUrl, and
	 * each province click overwrites it with that province's region_id.
	 */
	private String proid = "1";
	private String cityid;
	private SchoolAdapter schAdapter;
	private ApplyBean apply;
	private SchoolBean scBean;
	private Dialog dialog;
	private ImageButton ibtnTalk99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_apply);
		listProvince = new ArrayList<ApplyBean.City>();
		listCity = new ArrayList<ApplyBean.City>();
		schlist = new ArrayList<SchoolBean.School>();
		dialog = new Dialog(this, R.style.dialog_loading);
		if (NetWorkUtil.isNetworkAvailable(this)) {
			addView();
			String sid = ACache.get().getAsString("cityid");
			schoolUrl(sid != null ? sid : "2");// 默认北京
		} else {
			UIUtil.showNoNet();
		}
		inView();
		setEvent();
	}

	@Override
	public void onResume() {
		String city = ACache.get().getAsString("city");
		if (city != null) {
			tv_district.setText(city);
		}
		super.onResume();
	}

	/** 初始化控件id */
	private void inView() {
		ll_fistrict = (LinearLayout) findViewById(R.id.ll_fistrict);
		tv_district = (TextView) findViewById(R.id.tv_district);
		lv_school = (ListView) findViewById(R.id.lv_school);
		ibtnTalk99 = (ImageButton)findViewById(R.id.ibtnTalk99);
	}

	/** 设置监听 */
	private void setEvent() {
		ll_fistrict.setOnClickListener(this);
		ibtnTalk99.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtnTalk99:
			new Talk99Util().goTalk99(this);
			break;
		case R.id.ll_fistrict:
			showPopupWindow(v);
			break;
		}
	}

	private void addView() {
		provinceUrl();
	}

	/**
	 * Builds a new adapter rather than notifying the old one, because schoolUrl replaces the
	 * schlist reference.
	 */
	private void schData() {
		schAdapter = new SchoolAdapter(this, schlist);
		lv_school.setAdapter(schAdapter);
	}

	@SuppressLint("InflateParams")
	private void showPopupWindow(View v) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_activity, null);
		appProvinceAdapter = new ApplyProvinceCityAdapter(this, listProvince);

		lv_popup = (ListView) view.findViewById(R.id.lv_popup);
		lv_popup2 = (ListView) view.findViewById(R.id.lv_popup2);
		lv_popup.setAdapter(appProvinceAdapter);
		appProvinceAdapter.setSelectedItem(0);
		lv_popup.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Empties the city column right away so the previous province's cities are not
				// shown while the new ones load.
				if (listCity != null && listCity.size() >= 0) {
					listCity.clear();
					if (appCityAdapter != null) {
						appCityAdapter.notifyDataSetChanged();
					}
				}
				proid = listProvince.get(position).region_id;
				System.out.println("省会id---------->" + proid);
				// For these four region ids no request is made: a single city entry carrying the
				// province's own region_id is built locally and posted as SUCCESS, so picking it
				// loads schools for that id.
				if ("2".equals(proid)) {
					ApplyBean appl = new ApplyBean();
					ApplyBean.City city = appl.new City();
					city.region_name = "北京";
					city.region_id = listProvince.get(position).region_id;
					listCity.add(city);
					Message mag = Message.obtain();
					mag.what = SUCCESS;
					handler.sendMessage(mag);
				} else if ("3".equals(proid)) {
					ApplyBean appl = new ApplyBean();
					ApplyBean.City city = appl.new City();
					city.region_name = "天津";
					city.region_id = listProvince.get(position).region_id;
					listCity.add(city);
					Message mag = Message.obtain();
					mag.what = SUCCESS;
					handler.sendMessage(mag);
				} else if ("10".equals(proid)) {
					ApplyBean appl = new ApplyBean();
					ApplyBean.City city = appl.new City();
					city.region_name = "上海";
					city.region_id = listProvince.get(position).region_id;
					listCity.add(city);
					Message mag = Message.obtain();
					mag.what = SUCCESS;
					handler.sendMessage(mag);
				} else if ("23".equals(proid)) {
					ApplyBean appl = new ApplyBean();
					ApplyBean.City city = appl.new City();
					city.region_name = "重庆";
					city.region_id = listProvince.get(position).region_id;
					listCity.add(city);
					Message mag = Message.obtain();
					mag.what = SUCCESS;
					handler.sendMessage(mag);
				} else {
					// Other provinces ask the server for their cities; the result is posted to the
					// handler later.
					cityUrl(proid);// 城市接口
				}
				appProvinceAdapter.setSelectedItem(position);
				appProvinceAdapter.notifyDataSetChanged();
			}
		});

		// The last argument makes the popup focusable, so it receives touches and can be dismissed
		// by the back key.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");
				// Returning false lets the event reach the popup, which, with a background set,
				// dismisses itself on a touch outside.
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pay_screen));// 设置背景 可清除popwindow的背景色
		popupWindow.showAsDropDown(v);

	}

	/**
	 * Loads the region list under parentid proid, which is still "1" at this point as it runs from
	 * onCreate before any click.
	 */
	public void provinceUrl() {

		dialog.setContentView(R.layout.loading_circle_orange);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();
		RequestParams params = new RequestParams(
				"http://api.portal.example/api/2.0/app?url=city");
		params.addQueryStringParameter("parentid", proid);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println("返回的数据----------->addView"
						+ result.toString());
				apply = ParseData
						.parseData(result, ApplyBean.class);

				if (apply == null) {
					Toast.makeText(ApplyActivity.this, "没有数据", Toast.LENGTH_LONG)
							.show();
				} else {
					if (apply.data != null && apply.data.size() > 0) {
						for (int i = 0; i < apply.data.size(); i++) {
							// Appends each region; the list is never cleared, so it depends on
							// this being requested only once.
							listProvince.add(apply.data.get(i));
						}
					}
				}

				dialog.dismiss();
			}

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

	/**
	 * The parameter shadows the field on purpose: it keeps the id this request was made for, while
	 * the field holds the latest click.
	 */
	public void cityUrl(final String proid) {
		RequestParams params = new RequestParams(
				"http://api.portal.example/api/2.0/app?url=city");
		params.addQueryStringParameter("parentid", proid);

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// Drops a response that arrives after the user clicked another province, so a slow
				// reply cannot overwrite the newer city list.
				if (!proid.equals(ApplyActivity.this.proid)) {
					return;
				}
				apply = ParseData
						.parseData(result, ApplyBean.class);

				if (apply == null) {
					Toast.makeText(ApplyActivity.this, "没有数据", Toast.LENGTH_LONG)
							.show();
				} else {
					// Clears again before refilling because the list may have changed since the
					// click that cleared it.
					listCity.clear();
					if (apply.data != null && apply.data.size() > 0) {
						for (int i = 0; i < apply.data.size(); i++) {
							listCity.add(apply.data.get(i));
						}
					}

					Message mag = Message.obtain();
					mag.what = SUCCESS;
					handler.sendMessage(mag);

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Still posts SUCCESS so the right column is rebuilt, showing the empty list left
				// by the click.
				UIUtil.showNoNet();
				Message mag = Message.obtain();
				mag.what = SUCCESS;
				handler.sendMessage(mag);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});

	}

	/**
	 * Empties the shown list first so schools from the previous city disappear while the request
	 * runs.
	 */
	private void schoolUrl(String cityid) {
		if (schlist != null) {
			schlist.clear();
			if (schAdapter != null) {
				schAdapter.notifyDataSetChanged();
			}
		}

		dialog.setContentView(R.layout.loading_circle_orange);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();
		RequestParams params = new RequestParams(
				"http://api.portal.example/api/2.0/app?url=school");
		params.addQueryStringParameter("sid", cityid);

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println("返回的数据----------->" + result.toString());
				scBean = ParseData.parseData(result,
						SchoolBean.class);
				System.out.println("scBean----------->" + (scBean == null ? null : scBean.data));
				// An empty JSON array prints as "[]", so this catches a present but empty list and
				// shows a toast instead of a school list.
				if (scBean == null || scBean.data == null || scBean.data.toString().equals("[]")) {
					schlist.clear();
					if (schAdapter != null) {
						schAdapter.notifyDataSetChanged();
					}
					Toast.makeText(ApplyActivity.this, "没有数据",
							Toast.LENGTH_LONG).show();
				} else {
					if (scBean.data != null && scBean.data.size() > 0) {
						schlist = scBean.data;

						Message mag = Message.obtain();
						mag.what = SUCCESS_1;
						handler.sendMessage(mag);

					}
				}
				dialog.dismiss();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				UIUtil.showNoNet();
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

	/**
	 * Message codes for the handler: SUCCESS rebuilds the city column, SUCCESS_1 rebuilds the
	 * school list.
	 */
	private static final int SUCCESS_1 = 2;
	private static final int SUCCESS = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// Needs lv_popup2, which only exists once the popup has been opened; the city flow
				// always starts from a click inside it.
				appCityAdapter = new ApplyCityAdapter(ApplyActivity.this,
						listCity);
				appCityAdapter.setSelectedItem(0);
				lv_popup2.setAdapter(appCityAdapter);
				lv_popup2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				lv_popup2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						appCityAdapter.setSelectedItem(position);
						appCityAdapter.notifyDataSetChanged();
						// The city name comes from the adapter's current selection, and the id
						// from listCity at the same position; both are cached so onCreate and
						// onResume can restore them next time.
						String city = appCityAdapter.getSelectedPosition();
						ACache.get().put("city", city);
						tv_district.setText(city);
						cityid = listCity.get(position).region_id;
						ACache.get().put("cityid", cityid);
						System.out.println("获取城市id-------->" + cityid);
						schoolUrl(cityid);
						// The popup closes at once; the school list fills in when schoolUrl
						// answers.
						popupWindow.dismiss();
					}
				});
				break;
			case SUCCESS_1:
				schData();
				break;
			}
		}
	};

}
