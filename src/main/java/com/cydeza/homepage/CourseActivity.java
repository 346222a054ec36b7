/*
 * Hosts two download tabs in the fl_download container: DownloadFragment at index 0 and
 * AlreadDownloadFragment at index 1. onCreate must run inView before switchFragment(0), because
 * inView builds the fragment list. Each button swaps the background and text colours of both
 * buttons so the chosen tab stands out, then shows the fragment at the matching index.
 */
package com.cydeza.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.cydeza.coursemanage.AlreadDownloadFragment;
import com.cydeza.download.DownloadFragment;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends FragmentActivity implements View.OnClickListener {
    private Button but_down_center, but_down_succeed;
    /**
     * Each fragment instance is created once in inView and reused on every switch.
     */
    private List<Fragment> fragmentList; //fragment集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_course);
        inView();
        switchFragment(0);
    }

    private void inView() {
        but_down_center = (Button) findViewById(R.id.but_down_center);
        but_down_succeed = (Button) findViewById(R.id.but_down_succeed);
        fragmentList = new ArrayList<Fragment>(); //创建一个fragment集合对象
        fragmentList.add(new DownloadFragment());
        fragmentList.add(new AlreadDownloadFragment());
        but_down_center.setOnClickListener(this);
        but_down_succeed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_down_center:
                // Selecting index 0 uses the "nor" background with the main colour for this button
                // and the "sel" background with white for the other; the second case mirrors this.
                but_down_center.setBackgroundResource(R.color.selector_button_left_nor);
                but_down_center.setTextColor(getResources().getColor(R.color.subzero_main));
                but_down_succeed.setBackgroundResource(R.color.selector_button_right_sel);
                but_down_succeed.setTextColor(getResources().getColor(R.color.subzero_white));
                switchFragment(0);
                break;
            case R.id.but_down_succeed:
                but_down_center.setBackgroundResource(R.color.selector_button_left_sel);
                but_down_center.setTextColor(getResources().getColor(R.color.subzero_white));
                but_down_succeed.setBackgroundResource(R.color.selector_button_right_nor);
                but_down_succeed.setTextColor(getResources().getColor(R.color.subzero_main));
                switchFragment(1);
                break;
            default:
                break;
        }
    }

    public void switchFragment(int position) {
        // Only indices 0 and 1 exist; replace removes whatever fragment the container holds, and
        // commit schedules the transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_download, fragmentList.get(position)).commit();
    }

}
