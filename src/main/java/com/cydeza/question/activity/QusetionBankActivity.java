/*
 * Hosts a question bank with three tabs that share one container. Two of the tabs are
 * SimulateFragment instances, told apart by a questionType argument of 1 or 2, and the third is a
 * CalculusFragment. inView builds the fragments once and wires the buttons, then initData shows
 * the first tab. Each tab tap restyles all three buttons and swaps in the fragment at the matching
 * list index, so the button order and the list order must stay aligned.
 */
package com.cydeza.question.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.githang.statusbar.StatusBarCompat;
import com.cydeza.question.SimulateFragment;
import com.cydeza.question.fragment.CalculusFragment;
import com.cydeza.util.INetError;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

public class QusetionBankActivity extends FragmentActivity implements View.OnClickListener, INetError {

    private ImageView ivBack;
    private Button btnKGT;
    private Button btnZGT;
    private Button btnLNZT;

    /**
     * Indexes 0 and 1 hold the two SimulateFragment tabs and index 2 holds the CalculusFragment.
     * switchFragment reads this list by index.
     */
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_bank);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        // inView must run first, because initData reads fragmentList.
        inView();
        initData();
    }

    @Override
    public void initData() {
        // Shows tab 0 without restyling any button; only taps change the button styles.
        switchFragment(0);
    }

    private void inView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        btnKGT = (Button) findViewById(R.id.btnKGT);
        btnZGT = (Button) findViewById(R.id.btnZGT);
        btnLNZT = (Button) findViewById(R.id.btnLNZT);

        SimulateFragment simulateFragmentk = new SimulateFragment();
        Bundle bundle = new Bundle();
        // The questionType value, 1 or 2, is the only difference between the first two tabs.
        bundle.putInt("questionType", 1);
        simulateFragmentk.setArguments(bundle);
        SimulateFragment simulateFragmentz = new SimulateFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("questionType", 2);
        simulateFragmentz.setArguments(bundle1);
        CalculusFragment calculusFragment = new CalculusFragment();

        fragmentList = new ArrayList<>();
        fragmentList.add(simulateFragmentk);
        fragmentList.add(simulateFragmentz);
        fragmentList.add(calculusFragment);
        ivBack.setOnClickListener(this);
        btnKGT.setOnClickListener(this);
        btnZGT.setOnClickListener(this);
        btnLNZT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnKGT:
                // The tapped button gets white text and its _p background. The other two get
                // main_red text and their _n background, with left, middle and right shapes for
                // each position.
                btnKGT.setTextColor(getResources().getColor(R.color.white));
                btnKGT.setBackgroundResource(R.drawable.bg_tab_red_left_p);
                btnZGT.setTextColor(getResources().getColor(R.color.main_red));
                btnZGT.setBackgroundResource(R.drawable.bg_tab_red_middle_n);
                btnLNZT.setTextColor(getResources().getColor(R.color.main_red));
                btnLNZT.setBackgroundResource(R.drawable.bg_tab_red_right_n);
                switchFragment(0);
                break;
            case R.id.btnZGT:
                btnKGT.setTextColor(getResources().getColor(R.color.main_red));
                btnKGT.setBackgroundResource(R.drawable.bg_tab_red_left_n);
                btnZGT.setTextColor(getResources().getColor(R.color.white));
                btnZGT.setBackgroundResource(R.drawable.bg_tab_red_middle_p);
                btnLNZT.setTextColor(getResources().getColor(R.color.main_red));
                btnLNZT.setBackgroundResource(R.drawable.bg_tab_red_right_n);
                switchFragment(1);
                break;
            case R.id.btnLNZT:
                btnKGT.setTextColor(getResources().getColor(R.color.main_red));
                btnKGT.setBackgroundResource(R.drawable.bg_tab_red_left_n);
                btnZGT.setTextColor(getResources().getColor(R.color.main_red));
                btnZGT.setBackgroundResource(R.drawable.bg_tab_red_middle_n);
                btnLNZT.setTextColor(getResources().getColor(R.color.white));
                btnLNZT.setBackgroundResource(R.drawable.bg_tab_red_right_p);
                switchFragment(2);
                break;
        }
    }

    private void switchFragment(int i) {
        // The same fragment instance is reused on every switch, so its arguments carry over each
        // time it is shown again.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_question, fragmentList.get(i)).commit();
    }
}
