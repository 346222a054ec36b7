/*
 * Hosts two child fragments in the fl_download container and switches between them with a pair of
 * buttons. onCreateView inflates the layout and wires the buttons. initFragment then adds a
 * DownloadFragment, shown, and an AlreadDownloadFragment, hidden, and records their tags in
 * listFmName in that order. A tag's index in that list is the tab number used by switchFragment
 * and onClick: 0 for downloads in progress, 1 for finished ones.
 */
package com.cydeza.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends Fragment implements View.OnClickListener {

	private Button but_down_center, but_down_succeed;

	/**
	 * Tags of the child fragments, filled by initFragment; an entry's index is the tab number that
	 * switchFragment receives.
	 */
	private List<String> listFmName;

	private Context context;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_course, null);
		// Reuses the existing list when the view is re-created; initFragment clears and refills it
		// in either case.
		listFmName = listFmName == null ? new ArrayList<String>() : listFmName;
		context = getActivity();
		// 初始化视图
		inView();
		switchFragment(0);
		initFragment();
		return view;
	}

	private void inView() {
		but_down_center = (Button) view.findViewById(R.id.but_down_center);
		but_down_succeed = (Button) view.findViewById(R.id.but_down_succeed);

		but_down_center.setOnClickListener(this);
		but_down_succeed.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Each branch swaps the two buttons' background and text colours so the tapped side looks
		// selected, then shows the matching tab.
		switch (v.getId()) {
		case R.id.but_down_center:
			but_down_center
					.setBackgroundResource(R.color.selector_button_left_nor);
			but_down_center.setTextColor(getResources().getColor(
					R.color.subzero_main));
			but_down_succeed
					.setBackgroundResource(R.color.selector_button_right_sel);
			but_down_succeed.setTextColor(getResources().getColor(
					R.color.subzero_white));
			switchFragment(0);
			break;
		case R.id.but_down_succeed:
			but_down_center
					.setBackgroundResource(R.color.selector_button_left_sel);
			but_down_center.setTextColor(getResources().getColor(
					R.color.subzero_white));
			but_down_succeed
					.setBackgroundResource(R.color.selector_button_right_nor);
			but_down_succeed.setTextColor(getResources().getColor(
					R.color.subzero_main));
			switchFragment(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses one transaction that hides every tagged child except the one at index type, and shows
	 * that one. For example, type 1 with two tags hides downFragment and shows alreadFragment.
	 */
	private void switchFragment(int type) {
		FragmentManager Fmanager = ((FragmentActivity) context)
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = ((FragmentActivity) context)
				.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < listFmName.size(); i++) {
			if (i != type) {// 隐藏
				fragmentTransaction.hide(Fmanager
						.findFragmentByTag(listFmName.get(i)));

			} else if (i == type) {// 显示
				fragmentTransaction.show(Fmanager
						.findFragmentByTag(listFmName.get(type)));
			}
		}
		fragmentTransaction.commit();
	}

	private void initFragment() {

		FragmentManager fm = ((FragmentActivity) context)
				.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Removes children left under either tag from an earlier view in the same manager, so
		// re-creating the view does not stack duplicate fragments in the container.
		for (String tag : new String[] { "downFragment", "alreadFragment" })
			if (fm.findFragmentByTag(tag) != null)
				transaction.remove(fm.findFragmentByTag(tag));
		listFmName.clear();

		Fragment downFragment = new DownloadFragment();
		listFmName.add("downFragment");
		transaction
				.add(R.id.fl_download, downFragment, "downFragment")
				.show(downFragment);

		Fragment alreadFragment = new AlreadDownloadFragment();
		listFmName.add("alreadFragment");
		transaction.add(R.id.fl_download, alreadFragment, "alreadFragment")
				.hide(alreadFragment);

		transaction.commit();
	}
}
