/*
 * Loads a list of items from the tiku endpoint and shows them in a ListView. onCreateView makes a
 * new empty list and a loading dialog, finds the ListView, then sends the request. On success,
 * items from the response are appended to the list and inData builds an adapter over it. Every
 * callback dismisses the dialog.
 */
package com.cydeza.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cydeza.adapter.SimulateAdapter;
import com.cydeza.bean.SimulateBean;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SimulateFragment extends Fragment{
	private View view;
	private ListView lv_simulate_teacher;
	private SimulateAdapter simuAdapter;
	private Dialog dialog;
	private List<SimulateBean.Simulate> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.item_simulate_teacher, null);
		// A new list for each view creation keeps items from piling up when the view is rebuilt.
		list = new ArrayList<SimulateBean.Simulate>();
		dialog = new Dialog(getActivity(), R.style.dialog_loading);
		inView();
		inteUrl();
		// This check runs after the request has already been sent, and it only shows a toast.
		if(!NetWorkUtil.isNetworkAvailable(getActivity())){
			Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
		return view;
	}

	private void inteUrl() {
		dialog.setContentView(R.layout.loading_circle_orange);
		dialog.setCancelable(true);
		// The transparent window background leaves only the loading layout visible.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);  
		dialog.show();
		
		RequestParams params = new RequestParams("http://api.lessons.example/api/2.0/app?url=tiku");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				dialog.dismiss();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialog.dismiss();
			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				SimulateBean bean = ParseData.parseData(result, SimulateBean.class);
				if (bean==null) {
					// The activity is checked first because the response can arrive after the
					// fragment has been detached.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
					}
				} else {
					// A null or empty data list leaves the ListView without an adapter, and no
					// message is shown.
					if (bean.data!=null&&bean.data.size()>0) {
						for (int i = 0; i < bean.data.size(); i++) {
							list.add(bean.data.get(i));
						}
						
						inData();
					}
				}
				dialog.dismiss();
				
			}
		});
	}
	
	private void inView() {
		lv_simulate_teacher = (ListView) view.findViewById(R.id.lv_simulate_teacher);
	}
	
	private void inData() {
		// A new adapter is built over the shared list each time, so inData must run after the
		// items are appended.
		simuAdapter = new SimulateAdapter(getActivity(), list);
		lv_simulate_teacher.setAdapter(simuAdapter);
	}
}
