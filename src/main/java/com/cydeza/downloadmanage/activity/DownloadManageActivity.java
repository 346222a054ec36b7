/*
 * Hosts the two download tabs, "下载中" and "已下载", as fragments in R.id.fl_download. initFragment
 * adds DownloadFragment and AlreadDownloadFragment under the tags "downFragment" and
 * "alreadFragment", reusing any that the FragmentManager already holds. It records the tags in
 * listFmName in tab order. A tab click calls switchFragment with the tab index, which shows the
 * fragment whose tag sits at that index and hides the others.
 */
package com.cydeza.downloadmanage.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.downloadmanage.fragment.AlreadDownloadFragment;
import com.cydeza.downloadmanage.fragment.DownloadFragment;
import com.cydeza.widget.MyTabBarView.IMyTabBarView;
import com.cydeza.widget.MyTabBarView.MyTabBarView;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadManageActivity extends BaseBlueActivity implements
		View.OnClickListener, IMyTabBarView {

	private LinearLayout llBack;
	private TextView tvTitle;
	private TextView tvRight;
	private MyTabBarView myTabBarView;
	/**
	 * Each fragment's tag at its tab index: 0 for downFragment, 1 for alreadFragment.
	 */
	private List<String> listFmName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manage);

		listFmName = (listFmName == null) ? new ArrayList<String>() : listFmName;

		inView();
		setEvent();
		// listFmName is still empty at this point, so this call shows and hides nothing;
		// initFragment sets the first visible state.
		switchFragment(0);

		initFragment();
	}

	private void inView() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的下载");
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.INVISIBLE);

		myTabBarView = (MyTabBarView) findViewById(R.id.myTabBar);
		String[] titles = { "下载中", "已下载" };
		myTabBarView.init(this, titles, 18);

	}

	private void setEvent() {
		llBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		}
	}

	private void switchFragment(int position) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		for (int i = 0; i < listFmName.size(); i++) {
			if (i != position) {
				// findFragmentByTag works here only for tags that initFragment has already added
				// to the FragmentManager.
				transaction.hide(fm.findFragmentByTag(listFmName.get(i)));
			} else if (i == position) {
				transaction.show(fm.findFragmentByTag(listFmName.get(position)));
			}
		}
		transaction.commit();
	}

	private void initFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		DownloadFragment downFragment = (DownloadFragment) fm.findFragmentByTag("downFragment");
		// A fragment the FragmentManager already holds under this tag is reused rather than added
		// a second time.
		if (downFragment == null) {
			downFragment = new DownloadFragment();
			transaction.add(R.id.fl_download, downFragment, "downFragment");
		}
		listFmName.add("downFragment");
		// The first tab's fragment starts visible and the second's hidden, matching tab index 0.
		transaction.show(downFragment);

		AlreadDownloadFragment alreadFragment = (AlreadDownloadFragment) fm.findFragmentByTag("alreadFragment");
		if (alreadFragment == null) {
			alreadFragment = new AlreadDownloadFragment();
			transaction.add(R.id.fl_download, alreadFragment, "alreadFragment");
		}
		listFmName.add("alreadFragment");
		transaction.hide(alreadFragment);
		transaction.commit();
	}

	@Override
	public void tabBarClick(int index) {
		switchFragment(index);
	}

}
