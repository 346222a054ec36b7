/*
 * Shows a two-tab question bank screen whose content area switches between two fragments, with a
 * back control that closes the screen. In onCreate, the views are bound and both fragments are
 * created first, then tab 0 is shown, then the system bars are tinted. Each tab click recolours
 * both tab labels and both underline views before swapping the fragment, so the highlight and the
 * visible fragment stay in step. The fragment list is built once and indexed by switchFragment, so
 * index 0 is always the simulate tab and index 1 the calculus tab.
 */
package com.cydeza.activity.homepage;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cydeza.fragment.CalculusFragment;
import com.cydeza.fragment.SimulateFragment;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class QusetionBankActivity extends FragmentActivity implements View.OnClickListener{
    private LinearLayout ll_return_bank;//返回
    private Button bt_suimation;//模拟试题

    private Button bt_path;//课后测试

    /**
     * Holds one instance per tab, index 0 for SimulateFragment and 1 for CalculusFragment; the
     * same instances are reused on every switch.
     */
    private List<Fragment> fragmentList;

    /**
     * Underline views under each tab; their background colour marks the selected tab.
     */
    private View vSuimation,vPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inView, because findViewById returns views only from the
        // content view.
        setContentView(R.layout.activity_homepage_question_bank);
        inView();
        // Shows the simulate tab first; its button and underline are not recoloured here, so the
        // layout's initial colours must already match this choice.
        switchFragment(0);
        initSystemBar();
    }

    //透明状态栏以及底部导航栏并设置颜色
    private void initSystemBar() {
        // Translucent status and navigation flags need API 19 or later; on older devices the bars
        // keep their default look.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // The tint manager draws coloured views behind the now translucent bars, blue for the
            // status bar and black for the navigation bar.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(Color.parseColor("#1b94f3"));
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setNavigationBarTintColor(Color.parseColor("#000000"));
        }
    }
    //找id
    private void inView() {
        ll_return_bank = (LinearLayout) findViewById(R.id.ll_return_bank);
        bt_suimation = (Button) findViewById(R.id.bt_suimation);
        bt_path = (Button) findViewById(R.id.bt_path);
        // The list must be filled before switchFragment(0) runs in onCreate, or get(0) would fail
        // on an empty list.
        fragmentList = new ArrayList<>();
        fragmentList.add(new SimulateFragment());
        fragmentList.add(new CalculusFragment());

        ll_return_bank.setOnClickListener(this);
        bt_suimation.setOnClickListener(this);
        bt_path.setOnClickListener(this);
        vSuimation =findViewById(R.id.vSuimation);
        vPath =findViewById(R.id.vPath);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_path:
                // Selecting the second tab dims the first tab's text and underline and highlights
                // the second, then shows fragment 1.
                bt_suimation.setTextColor(getResources().getColor(R.color.tv_bg));
                vSuimation.setBackgroundColor(getResources().getColor(R.color.subzero_view_bg));
                bt_path.setTextColor(getResources().getColor(R.color.subzero_main));
                vPath.setBackgroundColor(getResources().getColor(R.color.subzero_main));
                switchFragment(1);
                break;
            case R.id.bt_suimation:
                // The mirror case: highlights the first tab and shows fragment 0.
                bt_suimation.setTextColor(getResources().getColor(R.color.subzero_main));
                vSuimation.setBackgroundColor(getResources().getColor(R.color.subzero_main));
                bt_path.setTextColor(getResources().getColor(R.color.tv_bg));
                vPath.setBackgroundColor(getResources().getColor(R.color.subzero_view_bg));
                switchFragment(0);
                break;
            case R.id.ll_return_bank:
                finish();
                break;
        }
    }

    /**
     * 动态加载Fragment
     * @param id
     */
    private void switchFragment(int id) {
       // Replace removes whatever fragment is in the container and adds the chosen one; id must be
       // 0 or 1, otherwise get throws IndexOutOfBoundsException.
       getSupportFragmentManager().beginTransaction().replace(R.id.fl_question,fragmentList.get(id)).commit();
    }
}
