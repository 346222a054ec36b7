/*
 * Shows the user's live courses as a tree of up to three levels, from which a course's downloaded
 * items can be opened. loadCache builds the tree at once from the LiveCourseBean cached under
 * MyLiveCourseTreeActivity.cacheKey. initData then requests the course list with the login token
 * and builds the tree only when the cache held no courses. Clicking a leaf node stores the
 * matching course in DownloadLiveCWActivity.liveCourse and starts that activity.
 */
package com.cydeza.downloadmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.livecourse.activity.MyLiveCourseTreeActivity;
import com.cydeza.util.ACache;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.ParseData;
import com.cydeza.util.ToastUtil;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;
import com.subzero.treeview.holder.HeaderHolder;
import com.subzero.treeview.holder.IconTreeItemHolder;
import com.subzero.treeview.holder.ProfileHolder;
import com.subzero.treeview.holder.SocialViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 已下载直播课程界面;
 */
public class DownloadLiveCourseActivity extends BaseBlueActivity implements View.OnClickListener, INetError {
	
	private LinearLayout llBack;
	private TextView tvTitle;
	private TextView tvRight;
	
	private ACache aCache;
	private LiveCourseBean liveCourseBean;
	/**
	 * Holds the cached object so onSuccess can tell whether the tree was already built from it.
	 */
	private Object objCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_live_course_tree);
		
		initView();
		// Runs before initData so that cached courses appear while the request is still in flight.
		loadCache();
		setEvent();
		initData();
	}
	
	private void initView() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("已下载 - 直播课程");
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.INVISIBLE);
		
		aCache = ACache.get();
	}
	
	private void loadCache() {
		aCache = ACache.get();
		objCache = aCache.getAsObject(MyLiveCourseTreeActivity.cacheKey);
		
		if(objCache != null){
			liveCourseBean = (LiveCourseBean)objCache;
			if(liveCourseBean.data != null && liveCourseBean.data.size() > 0){
				initTreeView();
			}
		}
	}
	
	private void setEvent() {
		llBack.setOnClickListener(this);
	}

	@Override
	public void initData() {
		String url = "http://api.course-app.example/api/3.8/app?url=livecourse&apiKey=YOUR_API_KEY&action=getAllByToken";
		RequestParams params = new RequestParams(url);
		ACache aCache = ACache.get();
		String token = aCache.getAsString("token");
		params.addQueryStringParameter("token", token);
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				liveCourseBean = ParseData.parseData(result, LiveCourseBean.class);
				if(liveCourseBean.code == 200){
					if(liveCourseBean.data.size() > 0){	
						//缓存中已有数据时不重建tree
						if(objCache == null || ((LiveCourseBean)objCache).data == null || ((LiveCourseBean)objCache).data.size() == 0){
							initTreeView();
						}
					}
					else{
						UIUtil.showToast("暂无数据");
					}
					// Stored under the literal key "MyLiveCourseTree" for any code 200 response,
					// including one with no courses.
					aCache.put("MyLiveCourseTree", liveCourseBean);
				}
				else{
					ToastUtil.showError(DownloadLiveCourseActivity.this,liveCourseBean.code, liveCourseBean.msg);
				}
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				RelativeLayout rlCon = (RelativeLayout) findViewById(R.id.rlCon);
				// The error view appears only when there is neither cached data nor an earlier
				// response, so a cached tree stays visible when offline.
				if(liveCourseBean == null){
					HttpUtil.showNetError(DownloadLiveCourseActivity.this, DownloadLiveCourseActivity.this, rlCon);
				}		
			}
			
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				
			}
		});
	}
	
	private void initTreeView() {
		RelativeLayout rlCon = (RelativeLayout) findViewById(R.id.rlCon);
		TreeNode root = TreeNode.root();
		// Top-level nodes use ProfileHolder. A node with sub-courses gets the ic_people icon and
		// its children from addTreeNode2; any other node gets ic_person and a click event over
		// liveCourseBean.data.
		for(int i = 0; i < liveCourseBean.data.size(); i ++){
			LiveCourseBean.LiveCourse lc = liveCourseBean.data.get(i);
			int iconId = com.subzero.treeview.R.string.ic_person;
			if(lc.sub_courses != null && lc.sub_courses.size() > 0)
			{
				iconId = com.subzero.treeview.R.string.ic_people;
			}
			TreeNode p = new TreeNode(new IconTreeItemHolder.IconTreeItem(iconId, lc.course_name)).setViewHolder(new ProfileHolder(this));
			if(lc.sub_courses != null && lc.sub_courses.size() > 0){
				addTreeNode2(p, lc);
			}
			else{
				setTreeNodeEvent(p, liveCourseBean.data );		
			}
			root.addChildren(p);
		}
		
		AndroidTreeView tView = new AndroidTreeView(DownloadLiveCourseActivity.this, root);

		tView.setDefaultAnimation(true);
		rlCon.addView(tView.getView());
	}
	
	/**
	 * Builds the second level with HeaderHolder; each leaf gets a click event over its siblings in
	 * lc.sub_courses, so the click position indexes that list.
	 */
	private void addTreeNode2(TreeNode parent, LiveCourseBean.LiveCourse lc) {
		if(lc.sub_courses == null) return;
		
		for(int i = 0; i < lc.sub_courses.size(); i ++){
			final LiveCourseBean.LiveCourse lc2 =lc.sub_courses.get(i);
			int iconId = com.subzero.treeview.R.string.ic_person;
			if(lc2.sub_courses != null && lc2.sub_courses.size() > 0){
				iconId = com.subzero.treeview.R.string.ic_people;
			}
			TreeNode p = new TreeNode(new IconTreeItemHolder.IconTreeItem(iconId, lc2.course_name)).setViewHolder(new HeaderHolder(this));
			
			if(lc2.sub_courses != null && lc2.sub_courses.size() > 0){
				addTreeNode3(p, lc2);
			}
			else{
				setTreeNodeEvent(p, lc.sub_courses );		
			}
			parent.addChildren(p);
		}
		
	}
	
	/**
	 * Builds the third and last level with SocialViewHolder; every node here is clickable, and any
	 * sub-courses below this level are not added to the tree.
	 */
	private void addTreeNode3(TreeNode parent, LiveCourseBean.LiveCourse lc) {
		if(lc.sub_courses == null) return;
		
		for(int i = 0; i < lc.sub_courses.size(); i ++){
			final LiveCourseBean.LiveCourse lc2 =lc.sub_courses.get(i);
			int iconId = com.subzero.treeview.R.string.ic_person;
			if(lc2.sub_courses != null && lc2.sub_courses.size() > 0){
				iconId = com.subzero.treeview.R.string.ic_people;
			}
			TreeNode p2 = new TreeNode(new SocialViewHolder.SocialItem(iconId, lc2.course_name)).setViewHolder(new SocialViewHolder(this));
			setTreeNodeEvent(p2, lc.sub_courses );
			parent.addChildren(p2);
		}
	}
	
	private void setTreeNodeEvent(TreeNode tn, final ArrayList<LiveCourseBean.LiveCourse> lcs){
		tn.setClickListener(new TreeNode.TreeNodeClickListener() {
			
			@Override
			public void onClick(TreeNode node, Object value) {
				Intent intent = new Intent(DownloadLiveCourseActivity.this, DownloadLiveCWActivity.class);
				// The node id minus one serves as the index into lcs, which holds only if the
				// first sibling has id 1, the second id 2, and so on.
				int position = node.getId() -1;
				DownloadLiveCWActivity.liveCourse = lcs.get(position);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.llBack:
            finish();
            break;
		}
	}
	
}
