/*
 * Shows two tabs, one for downloads in progress and one for finished downloads, each backed by a
 * fragment made once in inView and swapped into fl_download. Tapping a tab button swaps the two
 * buttons' background and text colours and then replaces the shown fragment. The first tab is
 * shown on start.
 */
package com.cydeza.activity.homepage;

import android.os.Bundle;
import android.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.cydeza.downloadmanage.fragment.AlreadDownloadFragment;
import com.cydeza.downloadmanage.fragment.DownloadFragment;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

/** 我的课程 */
public class CourseActivity extends FragmentActivity implements
		View.OnClickListener {

	private Button but_down_center;
	private Button but_down_succeed;
	/**
	 * Index 0 is the download centre and index 1 the finished list; switchFragment relies on this
	 * order.
	 */
	private List<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_course);
		inView();
		switchFragment(0);
	}

	/** 初始化控件 */
	private void inView() {
		but_down_center = (Button) findViewById(R.id.but_down_center);
		but_down_succeed = (Button) findViewById(R.id.but_down_succeed);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new DownloadFragment());// 下载中心
		fragmentList.add(new AlreadDownloadFragment());// 已下载
		but_down_center.setOnClickListener(this);
		but_down_succeed.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch styles the tapped button as selected and the other as not, then shows the
		// matching fragment.
		switch (v.getId()) {
		case R.id.but_down_center:// 下载中心
			but_down_center.setBackgroundResource(R.color.selector_button_left_nor);
			but_down_center.setTextColor(getResources().getColor(
					R.color.subzero_main));
			but_down_succeed.setBackgroundResource(R.color.selector_button_right_sel);
			but_down_succeed.setTextColor(getResources().getColor(
					R.color.subzero_white));
			switchFragment(0);
			break;
		case R.id.but_down_succeed:// 已下载
			but_down_center.setBackgroundResource(R.color.selector_button_left_sel);
			but_down_center.setTextColor(getResources().getColor(
					R.color.subzero_white));
			but_down_succeed.setBackgroundResource(R.color.selector_button_right_nor);
			but_down_succeed.setTextColor(getResources().getColor(
					R.color.subzero_main));
			switchFragment(1);
			break;
		}
	}

	/**
	 * Accepts only 0 or 1; the same fragment objects are reused on each switch rather than made
	 * again.
	 */
	public void switchFragment(int index) {

		getFragmentManager().beginTransaction()
				.replace(R.id.fl_download, fragmentList.get(index)).commit();

	}

}
