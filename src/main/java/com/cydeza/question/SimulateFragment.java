/*
 * Lists the question sets offered by teachers. onCreateView inflates the layout, reads
 * questionType from the arguments, wires item clicks and requests the list from the server. The
 * response fills the list that backs the adapter. A click builds a TeacherBean from the chosen
 * item and opens SectionListActivity with it and the questionType. A network error is shown in the
 * layout's root view, with this fragment passed as the INetError.
 */
package com.cydeza.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydeza.adapter.SimulateAdapter;
import com.cydeza.bean.SimulateBean;
import com.cydeza.bean.TeacherBean;
import com.cydeza.question.activity.SectionListActivity;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.ParseData;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 模拟出题
 * */
public class SimulateFragment extends Fragment implements INetError {
	private View view;
	private ListView lv_simulate_teacher;
	private SimulateAdapter simuAdapter;
	private int questionType = 1;
	/**
	 * Created in onCreateView before initData(), and shared by the adapter and the click listener,
	 * so list positions match the rows shown.
	 */
	private List<SimulateBean.Simulate> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = LayoutInflater.from(getActivity()).inflate(R.layout.item_simulate_teacher, null);

		list = new ArrayList<>();

		initProperty();
		initView();
		setEvent();
		initData();

		return view;
	}

	private void initProperty() {
		// The arguments must contain an int under "questionType"; a missing argument or value
		// fails here when the Object is cast and unboxed.
		questionType = (int) getArguments().get("questionType");
	}

	private void initView() {
		lv_simulate_teacher = (ListView) view.findViewById(R.id.lv_simulate_teacher);
	}

	private void setEvent(){
		lv_simulate_teacher.setOnItemClickListener(icl);
	}

	//ListView条目点击事件
	private AdapterView.OnItemClickListener icl = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The teacher's name, id and question price are copied into a Serializable bean so
			// they can travel in the Intent extras.
			Intent intent = new Intent(getContext(), SectionListActivity.class);
			TeacherBean bean = new TeacherBean();
			bean.setTeachers(list.get(position).teachers);
			bean.setTeachersid(list.get(position).teachersid);
			bean.setQuestionPrice(list.get(position).question_price);
			Bundle bundle = new Bundle();
			bundle.putSerializable("teacherBean", bean);
			intent.putExtras(bundle);
			intent.putExtra("questionType", questionType);

			getContext().startActivity(intent);
		}
	};

	@Override
	public void initData() {
		//请求数据
		DialogUtil.show(getContext());
		RequestParams params = new RequestParams("http://api.edu-service.example/api/3.8/app?url=tiku");
		// The loading dialog shown just above is hidden in onFinished, or in onCancelled if the
		// request is cancelled.
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				SimulateBean sb = ParseData.parseData(result, SimulateBean.class);
				// A response that can't be parsed shows a toast, but only while the fragment is
				// still attached to an activity.
				if(sb == null){
					if(getActivity() != null){
						Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
					}
				}else {
					// Items are appended to the existing list and a new adapter is set; an empty
					// data list leaves the ListView unchanged.
					if(sb.data != null && sb.data.size() > 0){
						for (int i = 0; i < sb.data.size(); i++) {
							list.add(sb.data.get(i));
						}
						simuAdapter = new SimulateAdapter(getActivity(), list);
						lv_simulate_teacher.setAdapter(simuAdapter);
					}
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				// rlRoot is the container HttpUtil uses to display the error, with this fragment
				// passed as the INetError.
				RelativeLayout rlRoot = (RelativeLayout)view.findViewById(R.id.rlRoot);
				HttpUtil.showNetError(getContext(), SimulateFragment.this, rlRoot);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
				DialogUtil.hide();
			}

			@Override
			public void onFinished() {
				DialogUtil.hide();
			}
		});
	}

}
