/*
 * Lists the learning stages returned by the course endpoint, inside a fragment created through
 * newInstance so that the year travels in its arguments. onCreate reads the year back from the
 * arguments. onCreateView inflates the layout and starts the request. The success callback copies
 * the stages into list, and inView then binds them to a CourseListAdapter together with the year.
 * The loading dialog appears when the request starts, and every callback dismisses it.
 */
package com.cydeza.freecourse;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cydeza.adapter.CourseListAdapter;
import com.cydeza.bean.CourseBean;
import com.cydeza.bean.StageBean;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StageListFragment extends Fragment implements View.OnClickListener {
    private ListView lv_free_listing;
    private CourseListAdapter clAdapter;
    private List<StageBean> list;
    private View view;
    private int year=0;
    private Dialog dialog;
    /**
     * The year is stored in the arguments Bundle, which the framework restores when it re-creates
     * the fragment, so onCreate can read it back afterwards.
     */
    public static StageListFragment newInstance(int year) {
        StageListFragment fragment = new StageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key, though onCreate reads the year from the arguments rather than
        // from this saved state.
        outState.putInt("year",year);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing key yields 0, the same default the field starts with.
        year=bundle.getInt("year");
    }
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout parameters are not applied.
        // The SuppressLint above silences the lint warning about this.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_learn_course, null);
        // Recreated on each onCreateView, so a rebuilt view starts from an empty list until the
        // response refills it.
        list = new ArrayList<>();
        dialog=new Dialog(getActivity(), R.style.dialog_loading);
        if(!NetWorkUtil.isNetworkAvailable(getActivity())){
            UIUtil.showNoNet();
        }
        inteUrl();
        return view;
    }
    private void inteUrl() {
        dialog.setContentView(R.layout.loading_circle_orange);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // The request carries no year. The year is applied only later, when it is handed to
        // CourseListAdapter.
        String url1="http://api.courses.example/api/2.0/app?url=course";
        RequestParams params = new RequestParams(url1);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response can arrive after the fragment is detached. With no activity there
                // is nothing to toast into or build an adapter for, so the result is dropped, and
                // onFinished still hides the dialog.
                if (getActivity() == null) {
                    return;
                }
                CourseBean bean = ParseData.parseData(result,CourseBean.class);
                // A null parse gives a "no data" toast. A parsed bean with no stages shows nothing
                // and leaves the list without an adapter.
                if(null==bean){
                    Toast.makeText(getActivity(), "没有数据",Toast.LENGTH_LONG).show();
                }else {
                    if(bean.getListstage()!=null&&bean.getListstage().size()>0){
                        for(int i=0;i<bean.getListstage().size();i++){
                            list.add(bean.getListstage().get(i));
                        }
                        inView();
                    }
                }
                dialog.dismiss();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dialog.dismiss();
            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });
    }
    private void inView(){
        // The ListView is looked up only here, on a successful response with stages, so
        // lv_free_listing stays null until then.
        lv_free_listing=(ListView) view.findViewById(R.id.lv_free_listing);
        clAdapter=new CourseListAdapter(getActivity(),list,year);
        lv_free_listing.setAdapter(clAdapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
