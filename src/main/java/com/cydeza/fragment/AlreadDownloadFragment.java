/*
 * Shows a list of two course categories and opens a download screen for the tapped one.
 * onCreateView inflates the layout, then initView creates the backing list and finds the ListView
 * before initData fills the list, wraps it in DownloadCourseTypeAdapter and attaches the click
 * listener; that order matters because initData writes to both fields.
 */
package com.cydeza.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydeza.adapter.DownloadCourseTypeAdapter;
import com.cydeza.coursemanage.DownloadFreeCourseActivity;
import com.cydeza.coursemanage.DownloadLiveCourseActivity;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

public class AlreadDownloadFragment extends Fragment {
    //上下文对象
    private Context context;
    //view对象
    private View view ;
    //课程类型列表
    private ListView lvCourseType;
    //适配器
    private DownloadCourseTypeAdapter adapter;
    //数据源
    private ArrayList<String> list;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.alread_learn_course, null);
        // The activity context is kept both for the adapter and for starting activities from the
        // click listener.
        context=getActivity();
        initView();
        initData();
        return view;
    }


    /**
     * 初始化控件
     */
    private void initView() {
        list=new ArrayList<>();
        lvCourseType = (ListView) view.findViewById(R.id.lvCourseType);

    }

    /**
     * 获取数据源
     */
    private void initData() {
        // Row order here decides the targets below: index 0 is the first string added, index 1 the
        // second.
        list.add("免费课程");
        list.add("直播课程");
        adapter=new DownloadCourseTypeAdapter(context,list);
        lvCourseType.setAdapter(adapter);


        lvCourseType.setOnItemClickListener(iclCourseType);
    }
    /**
     * ListView的Item点击事件实现
     */
    private AdapterView.OnItemClickListener iclCourseType=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only position 0 goes to the free-course screen; every other position, here just 1,
            // goes to the live-course screen.
            if(position==0){
                Intent intent=new Intent(context, DownloadFreeCourseActivity.class);
                context.startActivity(intent);
            }else{
                Intent intent=new Intent(context, DownloadLiveCourseActivity.class);
                context.startActivity(intent);
            }
        }
    };

}
