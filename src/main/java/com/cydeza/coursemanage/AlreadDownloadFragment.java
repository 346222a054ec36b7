/*
 * Shows the downloaded-course categories as a two-row list and opens the matching
 * downloaded-course screen when a row is tapped. onCreateView inflates the layout and calls
 * initView, which creates the label list and finds the ListView. It then calls initData, which
 * fills the labels and attaches the adapter and click listener, so initView must run first.
 */
package com.cydeza.coursemanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.cydeza.adapter.DownloadCourseTypeAdapter;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

/**
 * 已下载fragment
 */
public class AlreadDownloadFragment extends Fragment{

	private View view;
	private Context context;
	private ListView lvCourseType;
	private ArrayList<String> list;
	private DownloadCourseTypeAdapter adapter;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.alread_learn_course,  null);
		// The activity context is kept for building the adapter and for starting activities from
		// the click listener.
		context = getActivity();
		initView();
		initData();
		return view;
	}

	private void initView(){
		list = new ArrayList<String>();
		lvCourseType = (ListView) view.findViewById(R.id.lvCourseType);
	}
	
	private void initData(){
		// Row order matters: the click listener sends position 0, this first label, to the
		// free-course screen and every other position to the live-course screen.
		list.add("免费课程");
		list.add("直播课程");
		adapter = new DownloadCourseTypeAdapter(context, list);
		lvCourseType.setAdapter(adapter);
		lvCourseType.setOnItemClickListener(iclCourseType);
	}
	
	private OnItemClickListener iclCourseType = new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(position == 0){
				Intent intent = new Intent(context,DownloadFreeCourseBlueActivity.class);
				context.startActivity(intent);
			}else{
				Intent intent = new Intent(context,DownloadLiveCourseBlueActivity.class);
				context.startActivity(intent);
			}
		}
	};
	
}
