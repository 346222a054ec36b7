/*
 * Shows a two-entry list of downloaded course categories, free courses and live courses, and opens
 * the matching activity when one is tapped. onCreateView inflates the layout, then initView
 * creates the empty list and finds the ListView, then initData fills the list and attaches the
 * adapter and click listener; initData depends on initView having run first.
 */
package com.cydeza.downloadmanage.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydeza.adapter.DownloadCourseTypeAdapter;
import com.cydeza.downloadmanage.activity.DownloadFreeCourseActivity;
import com.cydeza.downloadmanage.activity.DownloadLiveCourseActivity;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

public class AlreadDownloadFragment extends Fragment {

    private View view;
    private ListView lvCourseType;
    private DownloadCourseTypeAdapter adapter;
    private Context context;
    private ArrayList<String> list;

    public AlreadDownloadFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so layout parameters from the container are not applied.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.alread_learn_course, null);
        context = getActivity();
        initView();
        initData();
        return view;
    }

    private void initView() {
        list = new ArrayList<String>();
        lvCourseType = (ListView) view.findViewById(R.id.lvCourseType);
    }

    /**
     * Order matters: the click listener sends position 0 to free courses and every other position
     * to live courses.
     */
    private void initData() {
        list.add("免费课程");
        list.add("直播课程");
        adapter = new DownloadCourseTypeAdapter(context, list);
        lvCourseType.setAdapter(adapter);
        lvCourseType.setOnItemClickListener(iclCourseType);
    }

    private AdapterView.OnItemClickListener iclCourseType = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any position other than 0 opens the live-course screen; with two entries that is
            // only position 1.
            if(position == 0){
                Intent intent = new Intent(context, DownloadFreeCourseActivity.class);
                context.startActivity(intent);
            }else{
                Intent intent = new Intent(context, DownloadLiveCourseActivity.class);
                context.startActivity(intent);
            }
        }
    };
}
