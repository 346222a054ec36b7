/*
 * Hosts the download-center and downloaded lists as two child fragments in one container and
 * toggles between them with two buttons. onCreateView finds the buttons, then calls initFragment,
 * which removes any earlier fragments with the same tags and adds both fragments. It records their
 * tags in listFmName in the order switchFragment indexes them: 0 for the download center, 1 for
 * downloaded. Each button click restyles both buttons so the pressed one looks selected, then
 * calls switchFragment with its index, which shows the fragment at that index and hides the other.
 */
package com.cydeza.coursemanage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.cydeza.downloadmanage.fragment.AlreadDownloadFragment;
import com.cydeza.downloadmanage.fragment.DownloadFragment;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程（下载中心、已下载）
 */
public class CourseFragment extends Fragment implements OnClickListener{

	private View view;
	private Context context;
	private List<String> listFmName; //fragment标签集合
	
	private Button but_down_center;		//下载中心
	private Button but_down_succeed;	//已下载
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_course, null);
		// An existing tag list is kept here, but initFragment clears and refills it either way.
		listFmName = listFmName == null ? new ArrayList<String>() : listFmName;
		context = getActivity();
		inView();
		// On this first call the tag list is still empty, so the loop does nothing; the download
		// center becomes visible through initFragment's show and hide instead.
		switchFragment(0);
		initFragment();
		return view;
	}
	
	private void inView(){
		but_down_center = (Button) view.findViewById(R.id.but_down_center);
		but_down_succeed = (Button) view.findViewById(R.id.but_down_succeed);
		but_down_center.setOnClickListener(this);
		but_down_succeed.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_down_center:		//下载中心
			but_down_center.setBackgroundResource(R.color.selector_button_left_nor);
			but_down_center.setTextColor(getResources().getColor(R.color.subzero_main));
			but_down_succeed.setBackgroundResource(R.color.selector_button_right_sel);
			but_down_succeed.setTextColor(getResources().getColor(R.color.subzero_white));
			switchFragment(0);
			break;
			
		case R.id.but_down_succeed:		//已下载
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
	
	/**
	 * 切换进入fragment
	 * @param intFm 要显示的fragment下标
	 */
	private void switchFragment(int intFm) {
		FragmentManager fragmentManager = ((FragmentActivity) context).getFragmentManager();
		FragmentTransaction transaction = ((FragmentActivity) context).getFragmentManager().beginTransaction();
		// Every recorded tag is hidden unless its index equals intFm, which is shown; e.g. intFm 1
		// hides "downFragment" and shows "alreadFragment". An index outside 0..size-1 hides both.
		for (int i = 0; i < listFmName.size(); i++) {
			if (i != intFm)
				transaction.hide(fragmentManager.findFragmentByTag(listFmName.get(i)));
			else if (i == intFm)
				transaction.show(fragmentManager.findFragmentByTag(listFmName.get(intFm)));

		}
		transaction.commit();
	}
	
	/**
	 * 初始化2个fragment碎片
	 */
	private void initFragment() {
		FragmentManager fragmentManager = ((FragmentActivity) context).getFragmentManager();
		FragmentTransaction transaction = ((FragmentActivity) context).getFragmentManager().beginTransaction();
		// Fragments already registered under these tags are removed in the same transaction that
		// adds the new ones, so recreating the view does not leave a second fragment under the
		// same tag.
		for (String tag : new String[] { "downFragment", "alreadFragment" })
			if (fragmentManager.findFragmentByTag(tag) != null)
				transaction.remove(fragmentManager.findFragmentByTag(tag));
		listFmName.clear();
			
		DownloadFragment downFragment = new DownloadFragment();
		listFmName.add("downFragment");
		transaction.add(R.id.fl_download, downFragment, "downFragment").show(downFragment);
		
		AlreadDownloadFragment alreadFragment = new AlreadDownloadFragment();
		listFmName.add("alreadFragment");
		transaction.add(R.id.fl_download, alreadFragment, "alreadFragment").hide(alreadFragment);
		
		transaction.commit();
	}
	
}
