/*
 * Holds whichever of two fragments fits the login state: LoginFragment when the cached token is
 * empty, and LiveCourseListFragment otherwise, placed in R.id.flFrame. onCreateView fills the
 * static fragment list and host activity, and onDestroy clears them. While they are set, other
 * fragments can call the static change() after a login or after a token expires. onHiddenChanged
 * runs the check again each time this fragment is shown.
 */
package com.cydeza.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydeza.util.ACache;
import com.cydeza.util.StringUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

public class LiveLoginFragment extends Fragment{
	private View view;
	/**
	 * These are static so the static change() can reach them; index 0 is the login fragment and
	 * index 1 is the course list.
	 */
	private static List<Fragment> fragmentList;
	private static FragmentActivity fragmentActivity;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_login, null);
		inView();
		return view;
	}
	
	// 初始化
	private void inView() {
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new LoginFragment());
		fragmentList.add(new LiveCourseListFragment());
		fragmentActivity = getActivity();
	}
	
	public static void change(){
		// change() does nothing before onCreateView has run or after onDestroy.
		if (fragmentActivity == null || fragmentList == null) {
			return;
		}
		String token = ACache.get().getAsString("token");
		// An empty or missing token means the user must log in.
		if (StringUtil.isEmpty(token)){
			fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrame, fragmentList.get(0)).commit();
		} else {
			fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrame, fragmentList.get(1)).commit();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			change();
		}
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onDestroy() {
		fragmentList = null;
		fragmentActivity = null;
		super.onDestroy();
	}
}
