/*
 * Hosts the app's five bottom tabs, each backed by one fragment that stays in a shared container.
 * onCreate fills parallel id lists in tab order (layout, label, icon), loads the icon arrays,
 * selects tab 0, then adds all five fragments in one transaction with only the home one shown. A
 * tab tap turns the tapped view into an index, and switchFootTab restyles the icons and
 * backgrounds and shows the matching fragment by its tag. Back has to be pressed twice within two
 * seconds to close the activity, and closing drops the cached "city" entry.
 */
package com.cydeza.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cydeza.fragment.CourseFragment;
import com.cydeza.fragment.HomePageFragment;
import com.cydeza.fragment.LiveLoginFragment;
import com.cydeza.freecourse.YearFragment;
import com.cydeza.service.GeTuiIntentService;
import com.cydeza.service.GeTuiPushService;
import com.cydeza.uc.UCFragment;
import com.cydeza.util.ACache;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.NetWorkUtil;
import com.igexin.sdk.PushManager;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/*
 * 主页面
 */
public class IndexActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Icon drawables indexed by tab position 0–4, matching listIvIds position for position; they
     * are set once in initResource.
     */
    private int[] imgsNormals;// 底部按钮的正常状态
    
    private int[] imgsSelecteds;// 底部按钮的选中状态
    /**
     * Fragment tags in tab order, filled by initFragment; switchFragment relies on position i here
     * being tab i.
     */
    private List<String> listFmName;//底部各标签页的fragment名称集合
    /**
     * Label view ids in tab order; they are filled but not read anywhere in this class.
     */
    private List<Integer> listTvIds;
    /**
     * Icon view ids in tab order, read by switchImageView.
     */
    private List<Integer> listIvIds;
    /**
     * Layout ids in tab order, read by switchLinear to restyle each tab.
     */
    private List<Integer> listLlIds;
    /**
     * Tab selected at startup; 0 is the home tab.
     */
    private int key = 0;
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 means the first
     * press always falls outside the two-second window.
     */
    private long time = 0;;
    private HttpUtil http;
    /**
     * Set when the instance is created; initFragment adds through it and switchFragment looks
     * fragments up by tag through it.
     */
    FragmentManager manager = getSupportFragmentManager();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		this.setContentView(com.example.talk99sdk.R.layout.activity_main);
        // Lists are created only when null, so a list that already exists keeps its contents.
        listFmName = listFmName == null ? new ArrayList<String>() : listFmName;
        listTvIds = listTvIds == null ? new ArrayList<Integer>() : listTvIds;
        listIvIds = listIvIds == null ? new ArrayList<Integer>() : listIvIds;
        listLlIds = listLlIds == null ? new ArrayList<Integer>() : listLlIds;
        http = http == null ? new HttpUtil() : http;
		NetWorkUtil.showNetworkState(this);
		// initView and initResource must run before switchFootTab, which reads the id lists and
		// icon arrays.
		initView();
		initResource();
        // At this point listFmName is still empty, so the fragment step commits an empty
        // transaction; the first visible fragment comes from the show/hide calls in initFragment.
        switchFootTab(key);
		initFragment();
		initSystemBar();
		//初始化个推推送
		PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiPushService.class);
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeTuiIntentService.class);
	}

	private void initView() {
		findViewById(R.id.ll_1).setOnClickListener(this);
		findViewById(R.id.ll_2).setOnClickListener(this);
		findViewById(R.id.ll_3).setOnClickListener(this);
		findViewById(R.id.ll_4).setOnClickListener(this);
		findViewById(R.id.ll_5).setOnClickListener(this);
	
		listLlIds.add(R.id.ll_1);
		listLlIds.add(R.id.ll_2);
		listLlIds.add(R.id.ll_3);
		listLlIds.add(R.id.ll_4);
		listLlIds.add(R.id.ll_5);
		
		listTvIds.add(R.id.tv_1);
		listTvIds.add(R.id.tv_2);
		listTvIds.add(R.id.tv_3);
		listTvIds.add(R.id.tv_4);
		listTvIds.add(R.id.tv_5);

		listIvIds.add(R.id.iv_1);
		listIvIds.add(R.id.iv_2);
		listIvIds.add(R.id.iv_3);
		listIvIds.add(R.id.iv_4);
		listIvIds.add(R.id.iv_5);
	}
	
	/**
	 * 初始化图片
	 */
	private void initResource() {
		imgsNormals = imgsNormals == null ? new int[]{R.drawable.tab_ico_index_set, R.drawable.tab_ico_course_set, R.drawable.tab_ico_live, R.drawable.tab_ico_admin_set, R.drawable.tab_ico_my} : imgsNormals;
		imgsSelecteds = imgsSelecteds == null ? new int[]{R.drawable.tab_ico_index_set, R.drawable.tab_ico_course_set, R.drawable.tab_ico_live, R.drawable.tab_ico_admin_set, R.drawable.tab_ico_my} : imgsSelecteds;
	}
	
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initSystemBar() {
		// The translucent status flag needs API 19, so the tint is applied only from there on;
		// older devices keep the default bar.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(Color.parseColor("#1b94f3"));
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		// A click whose id matches none of the tabs falls back to tab 0.
		int k = 0;
		if(R.id.ll_1 == v.getId()) {
			k = 0;
		} else if(R.id.ll_2 == v.getId()) {
			k = 1;
		} else if(R.id.ll_3 == v.getId()) {
			k = 2;
		} else if(R.id.ll_4 == v.getId()) {
			k = 3;
		} else if(R.id.ll_5 == v.getId()) {
			k = 4;
		} 
		switchFootTab(k);

	}
	/**
	 * 点击按钮之后执行的操作
	 * @param k
	 */
	public void switchFootTab(int k) {
		// Every step indexes its lists with k, so k must be 0–4; any other value throws from
		// List.get or an array access.
		switchImageView(k);
		switchFragment(k);
		switchLinear(k);
	}
	/**
	 * 更换背景
	 * @param k
	 */
	private void switchLinear(int k) {
		// Resets every tab to the unselected background first, then marks only tab k, so exactly
		// one tab is highlighted.
		for (int i = 0; i < listLlIds.size(); i++) {
			((LinearLayout) findViewById(listLlIds.get(i))).setBackgroundResource(R.color.subzero_ll_bg_ind);
		}
		((LinearLayout) findViewById(listLlIds.get(k))).setBackgroundResource(R.color.subzero_ll_bg);
	}
	
	/**
	 * 图片背景的更换
	 * @param k
	 */
	private void switchImageView(int k) {
		for (int i = 0; i < listIvIds.size(); i++) {
			ImageView iv = (ImageView)findViewById(listIvIds.get(i));
			// Both icon arrays hold the same five drawables, so the icon does not change; the
			// selection is shown by switchLinear's background.
			iv.setBackgroundResource(imgsNormals[i]);
		}
		((ImageView)findViewById(listIvIds.get(k))).setBackgroundResource(imgsSelecteds[k]);
	}
	/**
	 * 显示/隐藏fragment
	 * @param k
	 */
	private void switchFragment(int k) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Hides every tagged fragment except k and shows k, all in one transaction, so the
		// fragments are never removed and keep their state between switches.
		for (int i = 0; i < listFmName.size(); i++) {
			if(i != k) {
				transaction.hide(manager.findFragmentByTag(listFmName.get(i)));
			} else if(i == k){
				transaction.show(manager.findFragmentByTag(listFmName.get(k)));
			}
		}
		transaction.commit();		
	}
	
	private void initFragment() {
		
		// All five fragments go into the same container in one commit. Add order fixes the tag
		// order: home, the YearFragment, live, course, user, which is tab 0 through 4.
		FragmentTransaction transaction = manager.beginTransaction(); 
		//主页
		HomePageFragment hpFragment = new HomePageFragment();
		listFmName.add("hpFragment");
		transaction.add(R.id.fl_reception_fragment, hpFragment, "hpFragment").show(hpFragment);
		
		//幕前年审
		YearFragment frFragment = new YearFragment();
		listFmName.add("frFragment");
		transaction.add(R.id.fl_reception_fragment, frFragment, "frFragment").hide(frFragment);
		
		//视频直播
		LiveLoginFragment liveLoginFragment = new LiveLoginFragment();
		listFmName.add("liveLoginFragment");
		transaction.add(R.id.fl_reception_fragment, liveLoginFragment, "liveLoginFragment").hide(liveLoginFragment);
		//课程
		CourseFragment couFragment = new CourseFragment();
		listFmName.add("couFragment");
		transaction.add(R.id.fl_reception_fragment, couFragment, "couFragment").hide(couFragment);
		//个人
		UCFragment ucFragment = new UCFragment();
		listFmName.add("ucFragment");
		transaction.add(R.id.fl_reception_fragment, ucFragment, "ucFragment").hide(ucFragment);
		transaction.commit();
	}
	/**
	 * 再次点击退出程序
	 */
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
        	// Example: a press at t shows the toast and stores t. A second press at t+1500 gives
        	// 1500 ≤ 2000 and finishes; a second press at t+2500 shows the toast again and stores
        	// the new time.
        	if (System.currentTimeMillis() - time > 2000) {
        		Toast.makeText(this, "再次点击返回键退出程序", Toast.LENGTH_SHORT).show();
        		time = System.currentTimeMillis();
        	} else {
        		finish();
        	}
        }  else {
            ret = super.onKeyUp(keyCode, event);
        }
        
        // A handled back key returns false; other keys return whatever the superclass returns.
        return ret;
    }
	@Override
	protected void onDestroy() {
		// Drops the cached "city" entry when the activity is destroyed.
		ACache.get().remove("city");
		super.onDestroy();
	}

}
