/*
 * Lets the user pick a province and city in a popup and lists the schools for the chosen city.
 * initData fetches the province list once, then loads schools for the cached "cityid" (or "2" when
 * none is cached) and restores the cached city name. Picking a province fills listCity, either
 * locally for four ids or through cityUrl, and posts SUCCESS so the handler rebuilds the city
 * list. Picking a city caches its name and id, calls schoolUrl and closes the popup; schoolUrl
 * posts SUCCESS_1 on a non-empty result so schData rebinds the school list. The proid field holds
 * the current province, and cityUrl uses it to drop stale replies.
 */
package com.cydeza.homepage;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.ApplyCityAdapter;
import com.cydeza.adapter.ApplyProvinceCityAdapter;
import com.cydeza.adapter.SchoolAdapter;
import com.cydeza.bean.ApplyBean;
import com.cydeza.bean.SchoolBean;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.MeiQiaUtil;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApplyActivity extends BaseBlueActivity implements View.OnClickListener, INetError {

    private TextView tv_district;// 地区选择
    private ListView lv_school, lv_popup, lv_popup2;// 招生
    private PopupWindow popupWindow;// 省
    private SchoolAdapter schAdapter; // 学校
    private ApplyCityAdapter appCityAdapter;// 市
    private ApplyProvinceCityAdapter appProvinceAdapter;
    private LinearLayout ll_fistrict;//点击(选择省市)
    /**
     * Message codes for the handler: SUCCESS rebuilds the city list in the popup, and SUCCESS_1
     * rebinds the school list.
     */
    private static final int SUCCESS = 1, SUCCESS_1 = 2;
    private ApplyBean apply;// 地区
    private List<ApplyBean.City> listProvince, listCity;
    /**
     * proid starts as "1", which initData sends as parentid to fetch the top-level province list;
     * after that it holds the last province clicked.
     */
    private String proid = "1", cityid;
    private SchoolBean scBean;
    /**
     * schoolUrl replaces this reference with the response list, so schData must build a new
     * adapter rather than notify the old one.
     */
    private ArrayList<SchoolBean.School> schlist;
    private ImageButton ibtnMeiQia;

//----------------------------------------------------------------------------------------------------

    //请求数据成功消息机制更新
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // The handler is created on the main thread, so the popup list is touched only
                    // there; each SUCCESS builds a fresh adapter over listCity, preselects row 0
                    // and re-attaches the click listener.
                    appCityAdapter = new ApplyCityAdapter(ApplyActivity.this, listCity);
                    // 在配置ListView点击事件之前，设置适配器。
                    appCityAdapter.setSelectedItem(0);
                    lv_popup2.setAdapter(appCityAdapter);
                    lv_popup2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                    lv_popup2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            appCityAdapter.setSelectedItem(position);
                            appCityAdapter.notifyDataSetChanged();
                            // The adapter's string is shown as the district label and cached under
                            // "city", which initData reads back on the next launch.
                            String str = appCityAdapter.getSelectedPosition();
                            ACache.get().put("city",str);
                            tv_district.setText(str);
                            // The id is cached as well, so the next initData loads this city's
                            // schools instead of the default "2".
                            cityid = listCity.get(position).region_id;
                            ACache.get().put("cityid", cityid);
                            //获取学校接口
                            schoolUrl(cityid);
                            // The school request is already under way when the popup closes; a new
                            // popup is built on the next open.
                            popupWindow.dismiss();
                        }
                    });
                    break;
                //学校适配器
                case SUCCESS_1:
                    schData();
                    break;
                default:
                    break;
            }
        }
    };

//----------------------------------------------------------------------------------------------------

    //加载布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_apply);
        // The lists are created before initData so that its asynchronous callbacks have lists to
        // append to.
        listProvince = new ArrayList<>();
        listCity = new ArrayList<>();
        schlist = new ArrayList<>();
        //初始化视图、点击事件、数据
        inView();
        setEvent();
        // initData runs after inView because its callbacks write to tv_district and start school
        // loads.
        initData();
    }

    //初始化加载数据
    @Override
    public void initData() {
        //开启加载数据提示
        DialogUtil.show(this);
        //请求地区数据
        RequestParams params = new RequestParams(
                "http://api.campus.example/api/3.0/portal?url=city");
        // With proid still "1", this asks for the regions under parent 1, which become
        // listProvince.
        params.addQueryStringParameter("parentid", proid);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                apply = ParseData.parseData(result, ApplyBean.class);
                if (apply == null) {
                    Toast.makeText(ApplyActivity.this, "没有数据",Toast.LENGTH_LONG).show();
                } else {
                    // Rows are appended without clearing, so each call to initData adds the
                    // response rows again.
                    if (apply.data != null && apply.data.size() > 0) {
                        for (int i = 0; i < apply.data.size(); i++) {
                            listProvince.add(apply.data.get(i));
                        }
                    }

                }
                //默认加载id为2的地区的学校，缓存中有选过的地区时加载该地区的
                String sid = ACache.get().getAsString("cityid");
                // Example: with nothing cached, schools for "2" are requested; after the user
                // picks a city whose region_id is "52", the next launch requests "52". This runs
                // even when the province reply could not be parsed.
                schoolUrl(sid != null ? sid : "2");
                //读取保存的地区名字
                String str= ACache.get().getAsString("city");
                if (str!=null){
                    tv_district.setText(str);
                }
            }

            @Override
            public void onFinished() {
                DialogUtil.hide();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // Only the error view is shown here; onFinished hides the loading dialog.
                RelativeLayout rlCon = (RelativeLayout)findViewById(R.id.rlCon);

                HttpUtil.showNetError(ApplyActivity.this, ApplyActivity.this, rlCon);
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                DialogUtil.hide();
            }
        });
    }

    //初始化视图
    private void inView() {
        ll_fistrict = (LinearLayout) findViewById(R.id.ll_fistrict);//地区选择
        tv_district = (TextView) findViewById(R.id.tv_district);//地区名字
        lv_school = (ListView) findViewById(R.id.lv_school);//学校列表
        ibtnMeiQia = (ImageButton)findViewById(R.id.ibtnMeiQia);
    }

    //点击事件
    private void setEvent() {
        ll_fistrict.setOnClickListener(this);
        ibtnMeiQia.setOnClickListener(this);
    }

//----------------------------------------------------------------------------------------------------

    //点击事件实现
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fistrict:
                // The popup opens only once region data is loaded. apply keeps the province
                // response; cityUrl parses city responses into a local bean.
                if (apply != null && apply.data != null && apply.data.size() > 0) {
                    showPopupWindow(v);
                }
                break;
            //美洽
            case R.id.ibtnMeiQia:
                new MeiQiaUtil().goMeiQia(ApplyActivity.this);
                break;
        }
    }

    //设置学校适配器
    private void schData()
    {
        // A new adapter is needed because schoolUrl swaps schlist for a different list object,
        // which an existing adapter would not see.
        schAdapter = new SchoolAdapter(ApplyActivity.this, schlist);
        lv_school.setAdapter(schAdapter);
    }

    //弹出窗口
    @SuppressLint("InflateParams")
    private void showPopupWindow(View father) {
        // 此处采用LayoutInflater的实例来加载要显示的布局主界面，得到一个View。
        LayoutInflater inflater = LayoutInflater.from(this);
        // The popup's views and province adapter are rebuilt on every open, so lv_popup2 always
        // refers to the newest popup when the handler binds city rows to it.
        View viewPopup = inflater.inflate(R.layout.popupwindow_activity, null);
        appProvinceAdapter = new ApplyProvinceCityAdapter(this, listProvince);
        // 左边列表设置适配器
        lv_popup = (ListView) viewPopup.findViewById(R.id.lv_popup);
        lv_popup2 = (ListView) viewPopup.findViewById(R.id.lv_popup2);
        lv_popup.setAdapter(appProvinceAdapter);
        // Row 0 is highlighted on open; the right-hand list stays empty until a province is
        // clicked, because lv_popup2 gets an adapter only from a SUCCESS message.
        appProvinceAdapter.setSelectedItem(0);
        lv_popup.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (listCity != null && listCity.size() >= 0) {
                    // 设置清空列表
                    listCity.clear();
                    if (appCityAdapter != null) {
                        appCityAdapter.notifyDataSetChanged();
                    }
                }
                // 点击拿到省的id
                proid = listProvince.get(position).region_id;
                System.out.println("省会id---------->" + proid);
                // For ids "2", "3", "10" and "23" no request is made: one city entry carrying the
                // province's name and its own region_id is built locally, so picking it searches
                // schools by the province id.
                if ("2".equals(proid)) {
                    //北京
                    ApplyBean apply = new ApplyBean();
                    // City is an inner class, so it needs an enclosing ApplyBean instance, which
                    // is created here only for that purpose.
                    ApplyBean.City  city1 = apply.new City();
                    city1.region_name = "北京";
                    city1.region_id = listProvince.get(position).region_id;
                    listCity.add(city1);
                    // 发送消息
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    // sendMessage queues the update, so the city list is rebuilt after this click
                    // handler returns.
                    handler.sendMessage(msg);
                } else if ("3".equals(proid)) {
                    //天津
                    ApplyBean apply = new ApplyBean();
                    ApplyBean.City  city1 = apply.new City();
                    city1.region_name = "天津";
                    city1.region_id = listProvince.get(position).region_id;
                    listCity.add(city1);
                    // 发送消息
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    handler.sendMessage(msg);
                } else if ("10".equals(proid)) {
                    //上海
                    ApplyBean apply = new ApplyBean();
                    ApplyBean.City  city1 = apply.new City();
                    city1.region_name = "上海";
                    city1.region_id = listProvince.get(position).region_id;
                    listCity.add(city1);
                    // 发送消息
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    handler.sendMessage(msg);
                } else if ("23".equals(proid)) {
                    //重庆
                    ApplyBean apply = new ApplyBean();
                    ApplyBean.City  city1 = apply.new City();
                    city1.region_name = "重庆";
                    city1.region_id = listProvince.get(position).region_id;
                    listCity.add(city1);
                    // 发送消息
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    handler.sendMessage(msg);
                }else {
                    //其他省份请求市区数据
                    cityUrl(proid);

                }

                appProvinceAdapter.setSelectedItem(position);
                appProvinceAdapter.notifyDataSetChanged();

            }
        });

        // Full-screen and focusable, so while it is open the popup receives key input such as
        // back.
        popupWindow = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("PopupTouch", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay_screen));

        // Anchored below the district row that was clicked.
        popupWindow.showAsDropDown(father);
    }

//----------------------------------------------------------------------------------------------------

    //市区县PopupWindow
    public void cityUrl(final String proid) {
        // Requests the cities under one province and refills listCity, then posts SUCCESS so the
        // handler rebinds the city list.
        RequestParams params = new RequestParams(
                "http://api.campus.example/api/3.0/portal?url=city");
        params.addQueryStringParameter("parentid", proid);
        x.http().post(params, new Callback.CommonCallback<String>() {

            // Failures show a toast; the city list stays as cleared by the province click.
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Toast.makeText(ApplyActivity.this, "网络错误",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                // Example: the user clicks province "5", then "7" before the first reply arrives;
                // the "5" reply fails this check against the field value "7" and is dropped, so
                // listCity holds only the current province's cities.
                if (!proid.equals(ApplyActivity.this.proid)) {
                    return;
                }
                ApplyBean apply = ParseData.parseData(result, ApplyBean.class);
                if (apply == null) {
                    Toast.makeText(ApplyActivity.this, "没有数据",Toast.LENGTH_LONG).show();
                } else {
                    // Cleared again so that two replies for the same province, from clicking it
                    // twice, do not stack.
                    listCity.clear();
                    if (apply.data != null && apply.data.size() > 0) {
                        for (int i = 0; i < apply.data.size(); i++) {
                            listCity.add(apply.data.get(i));
                        }
                    }
                    // 发送消息
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    handler.sendMessage(msg);
                }
            }

        });
    }

//----------------------------------------------------------------------------------------------------

    //学校
    private void schoolUrl(String cityid) {
        //判断如果有数据先清空，在重新拿取数据
        if (schlist != null) {
            // Clearing and notifying first empties the visible list while the request runs, so the
            // previous city's schools are not shown.
            schlist.clear();
            if (schAdapter != null) {
                schAdapter.notifyDataSetChanged();
            }
        }

        RequestParams params = new RequestParams(
                "http://api.campus.example/api/3.0/portal?url=school");
        // The city id is sent as the sid parameter.
        params.addQueryStringParameter("sid", cityid);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Toast.makeText(ApplyActivity.this, "网络错误",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                scBean = ParseData.parseData(result, SchoolBean.class);
                // A missing bean, null data or an empty list (whose toString is "[]") all count as
                // no schools, which empties the visible list.
                if (scBean == null || scBean.data == null || scBean.data.toString().equals("[]")) {
                    schlist.clear();
                    if (schAdapter != null) {
                        schAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(ApplyActivity.this, "没有数据",Toast.LENGTH_LONG).show();
                } else {
                    if (scBean.data.size() > 0 && scBean.data != null) {
                        // schlist now points at the response list; SUCCESS_1 then runs schData to
                        // bind a new adapter to it.
                        schlist = scBean.data;
                        // 发送消息
                        Message msg = Message.obtain();
                        msg.what = SUCCESS_1;
                        handler.sendMessage(msg);
                    }
                }
            }

        });

    }
}
